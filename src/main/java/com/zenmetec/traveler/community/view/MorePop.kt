/*
 * Builds the list popup of a note's extra actions from the fragment's mMoreList and stores its
 * adapter on the fragment as mMoreAdapter. A tap reads the note from itemData. Then it either
 * opens BeHotActivity with the note id, asks the fragment to collect or uncollect the note, or
 * shows the fragment's delete dialog. After any of these the popup closes.
 */
package com.zenmetec.traveler.community.view

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zenmetec.traveler.common.customview.BaseListPop
import com.zenmetec.traveler.community.R
import com.zenmetec.traveler.community.dto.TravelNoteDto
import com.zenmetec.traveler.community.myenum.MoreEnum
import com.jalrivio.mvvmframex.base.recyclerview.BaseAdapter
import com.jalrivio.mvvmframex.base.recyclerview.OnItemClickListener
import org.jetbrains.anko.startActivity

/**
 * The ⋯ menu of a note: [fragment]'s mMoreList, applied to the note in itemData.
 */
class MorePop(private val fragment: TravelNotesFragment, context: Context) : BaseListPop(context) {

    init {
        fragment.mMoreAdapter = object : BaseAdapter<MoreEnum>(fragment.mMoreList, R.layout.item_single_choice_pop) {
            override fun onBindViewHolder(itemView: View, model: MoreEnum, position: Int) {
                itemView.findViewById<TextView>(R.id.tv_apk).text = model.text
            }
        }.setOnItemClickListener(object : OnItemClickListener<MoreEnum> {
            override fun onItemClick(view: View?, position: Int, model: MoreEnum) {
                // itemData is cast when the tap happens, so it must hold the tapped TravelNoteDto
                // by then; any other type throws here.
                val note = itemData as TravelNoteDto
                when (model) {
                    MoreEnum.HOT -> context.startActivity<BeHotActivity>("id" to note.id)
                    MoreEnum.COLLECT -> fragment.requestCollect(note)
                    MoreEnum.UNCOLLECT -> fragment.requestUncollect(note)
                    // The delete dialog is nullable on the fragment; when it is null nothing
                    // shows, but the popup still closes.
                    MoreEnum.DELETE -> fragment.mDeleteTravelDialog?.show()
                }
                dismiss()
            }
        })
        // The real adapter replaces the empty ConcatAdapter that getAdapter gave the list.
        contentView.findViewById<RecyclerView>(R.id.recycler_view).adapter = fragment.mMoreAdapter
    }

    /**
     * Asked for by BaseListPop's constructor, before [fragment] is set: init puts in the real one.
     */
    override fun getAdapter(): RecyclerView.Adapter<*> = ConcatAdapter()
}
