// Stands in for PickerView's ArrayWheelAdapter (com.bigkoo.pickerview): the rows of a WheelView,
// one per list item, showing getPickerViewText() or else the item's text.
package com.bigkoo.pickerview.adapter;

import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.view.WheelView;

import java.util.List;

/**
 * The library's adapter implements WheelAdapter, with getItemsCount and indexOf, and WheelView
 * draws its text; this one is a BaseAdapter that makes a TextView per row.
 */
public class ArrayWheelAdapter<T> extends BaseAdapter {
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
        T item = items.get(position);
        view.setText(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
        WheelView wheel = (WheelView) parent;
        view.setTextSize(wheel.textSize);
        // The list marks the selected row as activated.
        view.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_activated}, {}},
                new int[]{wheel.centerColor, 0xFFA0A0A7}));
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 16, 0, 16);
        return view;
    }
}
