// Stands in for PickerView's time listener (com.bigkoo.pickerview): gets the confirmed date and
// the view that was given to show(View), or null.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
