/*
 * Searches scenic spots by keyword, page by page, around a given location. newInstance stores the
 * keywords and the LatLng in the arguments. onViewCreated copies them into fields before the base
 * setup runs. Each page request then sends pageNo, pageSize, longitude, latitude and the keywords
 * to ScenicApi. ScenicAdapter3 gets the same keywords along with the shared mList. hasHeader also
 * swaps in a search-specific empty layout.
 */
package com.zenmetec.traveler.scenic.view

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zenmetec.traveler.scenic.R
import com.zenmetec.traveler.scenic.adapter.ScenicAdapter3
import com.zenmetec.traveler.scenic.api.ScenicApi
import com.zenmetec.traveler.scenic.dto.ScenicDto
import com.jalrivio.mvvmframex.base.rxhttp.PageList
import com.jalrivio.mvvmframex.base.view.BasePageListFragment
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

import ezy.ui.layout.LoadingLayout

import io.reactivex.rxjava3.core.Observable

class ScenicPageListFragment : BasePageListFragment<ScenicDto>() {

    companion object {
        /**
         * The "keywords" and "latLng" keys must match the ones read in onViewCreated.
         */
        fun newInstance(keywords: String, latLng: LatLng): ScenicPageListFragment {
            val args = Bundle()
            args.putString("keywords", keywords)
            args.putParcelable("latLng", latLng)
            val fragment = ScenicPageListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var mKeywords: String = ""
    private var mLatLng: LatLng = LatLng()

    /**
     * Missing arguments leave the defaults, an empty keyword and a default LatLng. They are copied
     * before super so the fields are set before the base class continues its view setup.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.getString("keywords")?.apply {
            mKeywords = this
        }
        arguments?.getParcelable<LatLng>("latLng")?.apply {
            mLatLng = this
        }
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Setting the empty layout here depends on when the base class calls hasHeader. It only takes
     * effect if the view already exists, and the return value is the base class's unchanged.
     */
    override fun hasHeader(): Boolean {
        view?.apply {
            findViewById<LoadingLayout>(R.id.loading_layout).apply {
                setEmpty(R.layout.layout_search_scenic_empty)
            }
        }
        return super.hasHeader()
    }

    override fun getObservablePageList(): Observable<PageList<ScenicDto>> {
        return ScenicApi.getScenicList(pageNo, pageSize, mLatLng.longitude, mLatLng.latitude, mKeywords)
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        // The adapter receives the keywords as well as the list.
        return ScenicAdapter3(mList, mKeywords)
    }
}
