// Stands in for PickerView's options listener (com.bigkoo.pickerview): gets the picked index of
// each column (0 for a missing column) and the view that was given to show(View), or null.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
