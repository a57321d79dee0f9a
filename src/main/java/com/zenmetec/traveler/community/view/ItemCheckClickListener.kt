/*
 * Toggles a note's checked flag when its row is tapped, then keeps the fragment's select-all
 * checkbox in step with the list.
 */
package com.zenmetec.traveler.community.view

import android.view.View
import android.widget.CheckBox

import com.zenmetec.traveler.community.R
import com.zenmetec.traveler.community.dto.TravelNoteDto

/**
 * @description 点击条目时，checkbox点击事件
 */
class ItemCheckClickListener(private val adapter: TravelNotesBinderAdapter,
                             private val model: TravelNoteDto,
                             private val position: Int)
    : View.OnClickListener {

    override fun onClick(view: View) {
        //选中条目
        model.isChecked = !model.isChecked

        //更新cb
        val cb = adapter.fragment.requireView().findViewById<CheckBox>(R.id.cb_all)
        val checkList = adapter.fragment.mList.filter { it.isChecked }
        // Select-all is ticked only when every item in mList is checked: with 3 items and 2
        // checked it is cleared. An empty list gives 0 == 0, so the box is ticked.
        cb.isChecked = (checkList.size == adapter.fragment.mList.size)
    }
}
