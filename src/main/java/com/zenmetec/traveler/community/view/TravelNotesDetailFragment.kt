/*
 * Reuses TravelNotesFragment to show a single travel note. It removes the parent's refresh layout
 * and inserts a detail layout in its place. It then binds the parent's mTravelNotesAdapter to the
 * detail RecyclerView and fills the shared mList with the note passed in the arguments. A refresh
 * event carrying a note replaces the list with that one note.
 */
package com.zenmetec.traveler.community.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenmetec.traveler.community.R
import com.zenmetec.traveler.community.dto.TravelNoteDto
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class TravelNotesDetailFragment : TravelNotesFragment() {
    private var itemData: TravelNoteDto? = null

    companion object {
        /**
         * Stores the note as a Serializable under "itemData", which onViewCreated reads back.
         */
        fun newInstance(itemData:TravelNoteDto) :TravelNotesDetailFragment {
            val fragment = TravelNotesDetailFragment()
            fragment.arguments = Bundle().apply {
                this.putSerializable("itemData",itemData)
            }
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Drops the parent's pull-to-refresh list, so only the inflated detail layout shows under
        // ll_root.
        view.findViewById<LinearLayout>(R.id.ll_root).removeView(view.findViewById<SmartRefreshLayout>(R.id.refresh_layout))
        LayoutInflater.from(mContext).inflate(R.layout.fragment_travel_notes_detail,null).also {
            view.findViewById<LinearLayout>(R.id.ll_root).addView(it)
        }
        arguments?.let {
            it.getSerializable("itemData")?.let {
                // If the arguments or the key are missing, itemData stays null and the list starts
                // empty.
                itemData = it as TravelNoteDto
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_travel_detail).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.rv_travel_detail).adapter = mTravelNotesAdapter
        itemData?.let { mList.add(it) }

        LiveEventBus
            .get("EKEY_REFRESH_TRAVELNOTESDETAIL",TravelNoteDto::class.java)
            .observe(this,Observer{
                // Clears before adding so the list always holds exactly the latest note.
                mList.clear()
                mList.add(it)
                mTravelNotesAdapter.notifyDataSetChanged()
            })
    }

}
