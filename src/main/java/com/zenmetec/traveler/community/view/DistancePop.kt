/*
 * Builds a single-choice popup over the fragment's distance ranges. Init creates the adapter on
 * mDistanceList and stores it on the fragment as mDistanceAdapter. A tap records the range's
 * geoLevel on the fragment, shows the range on tv_locate, sets paging back to page 1 and starts a
 * refresh, then closes the popup.
 */
package com.zenmetec.traveler.community.view

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zenmetec.traveler.common.customview.BaseSingleChoiceListPop
import com.zenmetec.traveler.community.R
import com.zenmetec.traveler.community.dto.GeoDto
import com.jalrivio.mvvmframex.base.recyclerview.BaseAdapter
import com.jalrivio.mvvmframex.base.recyclerview.OnItemClickListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * The 附近 range picker: [fragment]'s mDistanceList; a pick sets its mGeoLevel and reloads the list.
 */
class DistancePop(private val fragment: TravelNotesFragment, context: Context) : BaseSingleChoiceListPop(context) {

    init {
        fragment.mDistanceAdapter = object : BaseAdapter<GeoDto>(fragment.mDistanceList, R.layout.item_single_choice_pop) {
            override fun onBindViewHolder(itemView: View, model: GeoDto, position: Int) {
                // Each row reads as distanceRange followed by km以内; a range of 5 shows 5km以内.
                itemView.findViewById<TextView>(R.id.tv_apk).text = "${model.distanceRange}km以内"
            }
        }.setOnItemClickListener(object : OnItemClickListener<GeoDto> {
            override fun onItemClick(view: View?, position: Int, model: GeoDto) {
                fragment.mGeoLevel = model.geoLevel
                fragment.requireView().findViewById<TextView>(R.id.tv_locate).text = "${model.distanceRange}km以内"
                // Paging goes back to the first page before the refresh starts, so the new range
                // is loaded from its start.
                fragment.setPageNo(1)
                fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
                dismiss()
            }
        })
        // The real adapter replaces the empty ConcatAdapter that getAdapter gave the list.
        contentView.findViewById<RecyclerView>(R.id.rv_single_choice).adapter = fragment.mDistanceAdapter
    }

    /**
     * Asked for by the base constructor, before [fragment] is set: init puts in the real one.
     */
    override fun getAdapter(): RecyclerView.Adapter<*> = ConcatAdapter()
}
