// Stands in for RxTool's small utilities (com.tamsiree.rxkit): keyboard, activity, app, bar,
// file and location helpers, with only the calls the app makes.
package com.tamsiree.rxkit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import java.io.File

object RxTool {
    /** The stand-ins keep no global context, so there is nothing to set up. */
    fun init(context: Context) {}
}

object RxKeyboardTool {
    fun showSoftInput(context: Context, editText: EditText) {
        editText.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideSoftInput(activity: Activity) {
        val view = activity.currentFocus ?: activity.window.decorView
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }
}

object RxActivityTool {
    /** Starts [goal] as the only activity of a new task, closing the others. */
    fun skipActivityAndFinishAll(context: Context, goal: Class<out Activity>, bundle: Bundle?, isFade: Boolean) {
        val intent = Intent(context, goal).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        if (bundle != null) intent.putExtras(bundle)
        context.startActivity(intent)
        if (context is Activity) context.finish()
    }
}

object RxAppTool {
    fun isInstallApp(context: Context, packageName: String?) =
        !packageName.isNullOrEmpty() && context.packageManager.getLaunchIntentForPackage(packageName) != null
}

object RxBarTool {
    fun setStatusBarColor(activity: Activity, colorId: Int) {
        activity.window.statusBarColor = activity.resources.getColor(colorId)
    }
}

object RxFileTool {
    fun isFileExists(filePath: String?) = !filePath.isNullOrEmpty() && File(filePath).exists()
}

object RxLocationTool {
    fun isLocationEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
