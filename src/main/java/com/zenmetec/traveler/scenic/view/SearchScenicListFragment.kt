/*
 * Shows scenic-spot search results for a keyword and a map location, and tells other screens
 * whether that search found anything. newInstance packs the keywords and LatLng into the
 * arguments, and onViewCreated copies them into fields before the base list setup runs. request
 * sends both to ScenicApi.search and hands the returned page content to updateUI2. It then sets
 * the empty flag on the shared SearchResultEventSingleton and posts that same instance over
 * LiveEventBus.
 */
package com.zenmetec.traveler.scenic.view

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.zenmetec.traveler.common.event.IndexEvent
import com.zenmetec.traveler.common.event.SearchResultEventSingleton
import com.zenmetec.traveler.common.view.MyBaseListFragment
import com.zenmetec.traveler.scenic.R
import com.zenmetec.traveler.scenic.adapter.ScenicAdapter3
import com.zenmetec.traveler.scenic.api.ScenicApi
import com.zenmetec.traveler.scenic.dto.ScenicDto
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.rxjava.rxlife.RxLife
import com.tamsiree.rxkit.RxTextTool
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

class SearchScenicListFragment: MyBaseListFragment<ScenicDto>() {
    private var mKeywords=""
    /**
     * Stays a default LatLng when no "latLng" argument was passed, and its longitude and latitude
     * still go to the search.
     */
    private var mLatLng= LatLng()

    companion object {
        fun newInstance(keywords: String, latLng: LatLng): SearchScenicListFragment{
            return SearchScenicListFragment().apply {
                arguments = Bundle().apply {
                    putString("keywords", keywords)
                    putParcelable("latLng", latLng)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.getString("keywords")?.let {
            mKeywords = it
        }
        arguments?.getParcelable<LatLng>("latLng")?.let {
            mLatLng = it
        }
        // The fields are filled before this call, so any base setup it starts sees the passed
        // keywords and location, not the empty defaults.
        super.onViewCreated(view, savedInstanceState)
        // The header shows the keywords in the primary colour, followed by a fixed suffix in
        // black_1f.
        RxTextTool.getBuilder("")
                .append(mKeywords).setForegroundColor(mContext.resources.getColor(R.color.primary))
                .append("-景区").setForegroundColor(mContext.resources.getColor(R.color.black_1f))
                .into(view.findViewById<TextView>(R.id.tv_item))
        view.findViewById<TextView>(R.id.tv_more).text="全部"
        view.findViewById<TextView>(R.id.tv_more).setOnClickListener {
            LiveEventBus.get(IndexEvent::class.java).post(IndexEvent(1))
        }
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        return ScenicAdapter3(mList, mKeywords)
    }

    override fun request() {
        ScenicApi.search(mKeywords,mLatLng.longitude,mLatLng.latitude)
            .to(RxLife.toMain(this))
            .subscribe({
                // The emptiness check below reads mList after this call, so it reflects what
                // updateUI2 left in the list.
                updateUI2(it.scenicSpotPageableDTOQueryResult.content)
                if (mList.isEmpty()) {
                    SearchResultEventSingleton.getInstance().isScenicIsEmpty = true
                }else{
                    SearchResultEventSingleton.getInstance().isScenicIsEmpty = false
                }
                // The shared singleton itself is posted, so every listener reads the same flag
                // object.
                LiveEventBus.get(SearchResultEventSingleton::class.java).post(SearchResultEventSingleton.getInstance())
            }){
                // A toast appears only when the error message is non-blank and is not exactly
                // "SUCCESS".
                if (ErrorInfo(it).errorMsg.isNotBlank()&&!TextUtils.equals(ErrorInfo(it).errorMsg,"SUCCESS"))
                    Toast.makeText(mContext, ErrorInfo(it).errorMsg, Toast.LENGTH_SHORT).show()
            }
    }
}
