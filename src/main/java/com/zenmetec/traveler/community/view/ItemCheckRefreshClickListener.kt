/*
 * Handles a tap on the row's checkbox itself: it flips the note's checked flag, redraws the list
 * through the fragment's adapter, then recomputes the select-all checkbox.
 */
package com.zenmetec.traveler.community.view

import android.view.View
import android.widget.CheckBox

import com.zenmetec.traveler.community.R
import com.zenmetec.traveler.community.dto.TravelNoteDto

/**
 * @description 刷新适配器时，checkbox点击事件
 */
class ItemCheckRefreshClickListener(private val adapter: TravelNotesBinderAdapter,
                                    private val model: TravelNoteDto,
                                    private val position: Int)
    : View.OnClickListener {


    override fun onClick(v: View?) {
        //选中条目
        model.isChecked = !model.isChecked
        // Full refresh so every row rebinds and shows the new checked flag.
        adapter.fragment.mTravelNotesAdapter.notifyDataSetChanged()
        //修改cb全选按钮
        val cb= adapter.fragment.requireView().findViewById<CheckBox>(R.id.cb_all)
        val checkList=adapter.fragment.mList.filter { it.isChecked }
        // Ticked only when the checked count equals the list size, so unticking any single item
        // clears select-all.
        cb.isChecked=(checkList.size==adapter.fragment.mList.size)

    }
}
