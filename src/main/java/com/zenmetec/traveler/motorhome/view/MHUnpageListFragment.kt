/*
 * Shows a short list of motorhomes near a location as a home-page block, with a "更多" link to the
 * full list. The location comes from the "latLng" argument and is copied into the shared
 * MotorHomeQo query before the base list fragment sets up its view. Locations posted later on the
 * EKEY_ADD_LOCATION bus update both the query and mLatLng, then call request() again.
 * getObservableList always sends that same query object, so each load uses its current fields.
 */
package com.zenmetec.traveler.motorhome.view

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.zenmetec.traveler.common.dto.PoiDto
import com.zenmetec.traveler.common.view.CommonHomeListFragment
import com.zenmetec.traveler.motorhome.R
import com.zenmetec.traveler.motorhome.adpter.MotorHomeAdapter
import com.zenmetec.traveler.motorhome.api.MotorHomeApi
import com.zenmetec.traveler.motorhome.dto.MotorHomeDto
import com.zenmetec.traveler.motorhome.qo.MotorHomeQo
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.rxhttp.PageList
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

import io.reactivex.rxjava3.core.Observable

import org.jetbrains.anko.startActivity

class MHUnpageListFragment: CommonHomeListFragment<MotorHomeDto>() {
    private var mLatLng = LatLng()
    private val mMotorHomeQo = MotorHomeQo()

    companion object{
        // Stores the location as a Parcelable argument, which onViewCreated reads back into the
        // query.
        fun newInstance(latLng: LatLng): MHUnpageListFragment {
            val fragment = MHUnpageListFragment()
            val bundle = Bundle()
            bundle.putParcelable("latLng", latLng)
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun getAdapter(): RecyclerView.Adapter<*> {
        // The adapter wraps the base class's mList, so it shows whatever rows the base class loads
        // into that list.
        return MotorHomeAdapter(mList, "")
    }

    override fun getObservableList(): Observable<PageList<MotorHomeDto>> {
        // Sends the shared mMotorHomeQo, so each request carries the latest location and the size
        // of 3.
        return MotorHomeApi.getMotorHomeList(mMotorHomeQo)
    }

    override fun getEmptyHint(): String {
        return "附近暂无房车哦，换个地点看看"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.getParcelable<LatLng>("latLng")?.let {
            mLatLng = it
            mMotorHomeQo.longitude = it.longitude
            mMotorHomeQo.latitude = it.latitude
        }
        // The size is capped at 3 rows and set before super.onViewCreated, so any load the base
        // class starts there already uses this limit and the argument location.
        mMotorHomeQo.size = 3
        super.onViewCreated(view, savedInstanceState)
        // Each location posted on this key moves the query and mLatLng and reloads the list, so
        // "更多" opens the list at the location shown here.
        LiveEventBus.get("EKEY_ADD_LOCATION", PoiDto::class.java).observe(viewLifecycleOwner, Observer {
            mMotorHomeQo.longitude = it.longitude
            mMotorHomeQo.latitude = it.latitude
            mLatLng.longitude = it.longitude
            mLatLng.latitude = it.latitude
            request()
        })
        view.findViewById<TextView>(R.id.tv_item).text = "房车推荐"
        view.findViewById<TextView>(R.id.tv_more).text = "更多"
        // Opens MHListActivity with mLatLng under the "latLng" key that the activity reads from
        // its intent.
        view.findViewById<TextView>(R.id.tv_more).setOnClickListener {
            mContext.startActivity<MHListActivity>("latLng" to mLatLng)
        }
    }
}
