/*
 * Builds the combined search results page, which hosts a scenic list and a news list in two
 * containers. CcCallManager builds both lists from the keywords and location passed in the
 * fragment's arguments. A SearchResultEventSingleton reports whether each list came back empty,
 * and the empty layout is shown only when both are.
 */
package com.zenmetec.traveler.view.search

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import com.zenmetec.traveler.R
import com.zenmetec.traveler.common.event.SearchResultEventSingleton
import com.zenmetec.traveler.common.manager.CcCallManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.view.BaseFragment
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

class SearchAllResultFragment : BaseFragment() {
    private var mKeywords = ""
    private var mLatLng = LatLng()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mKeywords = arguments?.getString("keywords") ?: ""
        // The fields are set before the superclass call, so they already hold the arguments if
        // that call leads to init.
        arguments?.getParcelable<LatLng>("latLng")?.let { mLatLng = it }
        super.onViewCreated(view, savedInstanceState)
        LiveEventBus.get(SearchResultEventSingleton::class.java).observe(this, Observer {
            // Both lists must be empty to show the empty state; one non-empty list hides it. Here
            // view is the onViewCreated parameter, while the other lookups go through the
            // fragment's own view.
            if (it.isScenicIsEmpty && it.isNewsIsEmpty) {
                view.findViewById<View>(R.id.tv_result).visibility = View.VISIBLE
                this@SearchAllResultFragment.view!!.findViewById<View>(R.id.layout_empty).visibility = View.VISIBLE
            } else {
                this@SearchAllResultFragment.view!!.findViewById<View>(R.id.layout_empty).visibility = View.GONE
            }
        })
    }

    override fun init() {
        childFragmentManager.beginTransaction().replace(R.id.fl_scenic, CcCallManager.getSearchAllScenic(mKeywords, mLatLng)).commit()
        childFragmentManager.beginTransaction().replace(R.id.fl_news, CcCallManager.getSearchAllNews(mKeywords, mLatLng)).commit()
    }

    override fun getLayout() = R.layout.fragment_search_all_result

    companion object {
        /**
         * These keys must match the ones read in onViewCreated.
         */
        fun newInstance(keywords: String, latLng: LatLng) = SearchAllResultFragment().apply {
            val args = Bundle()
            args.putString("keywords", keywords)
            args.putParcelable("latLng", latLng)
            arguments = args
        }
    }
}
