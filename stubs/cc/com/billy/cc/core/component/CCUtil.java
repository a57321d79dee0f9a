// Stands in for CC's CCUtil: opens an activity with a call's params as extras, and reads them back.
package com.billy.cc.core.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.jalrivio.mvvmframex.base.BaseApplication;

import java.io.Serializable;
import java.util.Map;

public class CCUtil {
    /** CC calls carry no context, so this starts from the application, in a new task. */
    public static void navigateTo(CC cc, Class<? extends Activity> activity) {
        Context context = BaseApplication.Companion.getApplication();
        Intent intent = new Intent(context, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (Map.Entry<String, Object> e : cc.params.entrySet()) {
            if (e.getValue() instanceof Parcelable) intent.putExtra(e.getKey(), (Parcelable) e.getValue());
            else intent.putExtra(e.getKey(), (Serializable) e.getValue());
        }
        context.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getNavigateParam(Activity activity, String key, T defaultValue) {
        Bundle extras = activity.getIntent().getExtras();
        Object value = extras == null ? null : extras.get(key);
        return value == null ? defaultValue : (T) value;
    }
}
