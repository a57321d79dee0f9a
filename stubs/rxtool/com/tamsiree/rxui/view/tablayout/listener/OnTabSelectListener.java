// Stands in for RxUI's tab selection listener (com.tamsiree.rxui).
package com.tamsiree.rxui.view.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
