/*
 * Lists scenic spots page by page in a two-column staggered grid under the "热门景区" header. The
 * centre point comes from the optional "latLng" Parcelable extra and otherwise stays a default
 * LatLng. The base class supplies pageNo, pageSize and mList. This class turns the current page
 * into a ScenicApi request with longitude and latitude, and wraps mList in ScenicAdapter2. It also
 * reshapes the RecyclerView's margins after the base onCreate has built the view.
 */
package com.zenmetec.traveler.scenic.view

import android.os.Bundle
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.zenmetec.traveler.common.util.DpUtils
import com.zenmetec.traveler.scenic.R
import com.zenmetec.traveler.scenic.adapter.ScenicAdapter2
import com.zenmetec.traveler.scenic.api.ScenicApi
import com.zenmetec.traveler.scenic.dto.ScenicDto
import com.jalrivio.mvvmframex.base.customview.Header
import com.jalrivio.mvvmframex.base.rxhttp.PageList
import com.jalrivio.mvvmframex.base.view.BasePageListActivity
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

import io.reactivex.rxjava3.core.Observable

class ScenicListActivity : BasePageListActivity<ScenicDto>() {

    private var mLatLng: LatLng = LatLng()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extra is read before super.onCreate, so mLatLng already holds it for anything the
        // base class does there.
        intent?.apply {
            getParcelableExtra<LatLng>("latLng")?.apply {
                mLatLng = this
            }
        }
        super.onCreate(savedInstanceState)
        findViewById<Header>(R.id.header).setTitle("热门景区")
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // The cast assumes the RecyclerView's parent is a FrameLayout; any other parent throws
        // ClassCastException. The margins are uneven, 16dp at the start and 8dp at the end,
        // converted to pixels.
        val layoutParams = recyclerView.layoutParams as FrameLayout.LayoutParams
        layoutParams.apply {
            marginStart = DpUtils.dp2px(mContext, 16f)
            marginEnd = DpUtils.dp2px(mContext, 8f)
        }
        // Assigning the params back applies the changed margins to the view.
        recyclerView.layoutParams = layoutParams
    }

    override fun getObservablePageList(): Observable<PageList<ScenicDto>> {
        // Longitude comes before latitude in this call.
        return ScenicApi.getScenicList(pageNo, pageSize, mLatLng.longitude, mLatLng.latitude)
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        return ScenicAdapter2(mList)
    }
}
