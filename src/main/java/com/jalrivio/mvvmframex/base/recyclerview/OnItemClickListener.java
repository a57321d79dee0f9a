package com.jalrivio.mvvmframex.base.recyclerview;

import android.view.View;

/**
 * Hears a tap on a BaseAdapter row. Java, as Kotlin overrides take both View and View?.
 */
public interface OnItemClickListener<T> {
    void onItemClick(View view, int position, T model);
}
