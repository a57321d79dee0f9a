// Stands in for PickerView's wheel listener (com.contrarywind): told the index the user picked.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
