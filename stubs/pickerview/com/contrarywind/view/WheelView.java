// Stands in for PickerView's WheelView (com.contrarywind): a single-choice list; tapping a row
// selects it and reports its index. Rows come from an ArrayWheelAdapter.
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class WheelView extends ListView {
    /** Row text size (sp) and colour of the selected row, read by ArrayWheelAdapter. */
    public int textSize = 18;
    public int centerColor = 0xFF1F1F1F;
    private com.contrarywind.listener.OnItemSelectedListener listener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) listener.onItemSelected(position);
        });
    }

    /** A list does not wrap around, so this has nothing to change. */
    public void setCyclic(boolean cyclic) {
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        setCurrentItem(0);
    }

    public void setCurrentItem(int index) {
        setItemChecked(index, true);
        setSelection(index);
    }

    public void setOnItemSelectedListener(com.contrarywind.listener.OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
