/*
 * Shows a short horizontal strip of nearby scenic spots, titled "热门景区", with a "更多" link. The
 * location comes from the "latLng" argument and can later change through the "EKEY_ADD_LOCATION"
 * LiveEventBus event. That event overwrites the coordinates of the same LatLng object and calls
 * request() to reload. The list always asks ScenicApi for page 1 with 6 items. "更多" opens
 * ScenicListActivity with the current mLatLng, so the full list uses the latest picked location.
 */
package com.zenmetec.traveler.scenic.view

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenmetec.traveler.common.dto.PoiDto
import com.zenmetec.traveler.common.view.CommonHomeListFragment
import com.zenmetec.traveler.scenic.R
import com.zenmetec.traveler.scenic.adapter.ScenicAdapter
import com.zenmetec.traveler.scenic.api.ScenicApi
import com.zenmetec.traveler.scenic.dto.ScenicDto
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.rxhttp.PageList
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

import io.reactivex.rxjava3.core.Observable

import org.jetbrains.anko.startActivity

class ScenicUnpageListFragment : CommonHomeListFragment<ScenicDto>() {

    companion object {
        /**
         * Only the location is stored, under the "latLng" key that onViewCreated reads back.
         */
        fun newInstance(latLng: LatLng): ScenicUnpageListFragment {
            val args = Bundle()
            args.putParcelable("latLng", latLng)
            val fragment = ScenicUnpageListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var mLatLng: LatLng = LatLng()

    /**
     * The argument is read before super.onViewCreated so the field is set before the base setup
     * runs. With no argument, a default LatLng is kept.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.apply {
            getParcelable<LatLng>("latLng")?.apply {
                mLatLng = this
            }
        }
        super.onViewCreated(view, savedInstanceState)
        // Bound to the view's lifecycle; a picked location updates mLatLng in place and reloads
        // the list.
        LiveEventBus.get("EKEY_ADD_LOCATION", PoiDto::class.java).observe(viewLifecycleOwner, {
            // Both coordinates are written into the existing object, not a new LatLng. So the
            // object later passed to ScenicListActivity carries the updated values too.
            mLatLng.longitude = it.longitude
            mLatLng.latitude = it.latitude
            request()
        })
        view.findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        }
        view.findViewById<TextView>(R.id.tv_item).apply {
            text = "热门景区"
        }
        view.findViewById<TextView>(R.id.tv_more).apply {
            text = "更多"
        }
        // The "latLng" key matches the extra that ScenicListActivity reads in onCreate.
        view.findViewById<TextView>(R.id.tv_more).setOnClickListener {
            mContext.startActivity<ScenicListActivity>("latLng" to mLatLng)
        }
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        return ScenicAdapter(mList)
    }

    override fun getObservableList(): Observable<PageList<ScenicDto>> {
        // The page number and size are fixed at 1 and 6, so this strip never shows more than the
        // first six results.
        return ScenicApi.getScenicList(1, 6, mLatLng.longitude, mLatLng.latitude)
    }

    /**
     * This text is returned when the location yields no scenic spots.
     */
    override fun getEmptyHint(): String {
        return "附近暂无景区哦，换个地点看看"
    }

}
