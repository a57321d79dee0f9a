/*
 * Shows the news part of a search result for a keyword near a map position. newInstance packs both
 * into the arguments, and onViewCreated restores them before the base setup runs. request sends
 * them to NewsApi.search and fills the list with the returned page content. It then records on the
 * shared SearchResultEventSingleton whether the news list is empty and broadcasts that singleton
 * through LiveEventBus. That singleton and event are the only state this fragment shares with
 * other search screens.
 */
package com.zenmetec.traveler.news.view

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView

import com.zenmetec.traveler.common.event.IndexEvent
import com.zenmetec.traveler.common.event.SearchResultEventSingleton
import com.zenmetec.traveler.common.view.MyBaseListFragment
import com.zenmetec.traveler.news.R
import com.zenmetec.traveler.news.adapter.NewsAdapter
import com.zenmetec.traveler.news.api.NewsApi
import com.zenmetec.traveler.news.dto.NewsDto
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.rxjava.rxlife.RxLife
import com.tamsiree.rxkit.RxTextTool
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

class SearchNewsListFragment : MyBaseListFragment<NewsDto>() {
    private var mKeywords = ""

    /**
     * A LatLng built with its no-argument constructor is used when no position argument is given.
     */
    private var mLatLng: LatLng = LatLng()

    companion object {
        fun newInstance(keywords: String, latLng: LatLng): SearchNewsListFragment {
            val fragment = SearchNewsListFragment()
            val bundle = Bundle()

            bundle.putString("keywords", keywords)
            bundle.putParcelable("latLng", latLng)

            fragment.arguments = bundle

            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The keywords are restored before super.onViewCreated, so the base class can use them
        // during its setup.
        mKeywords = arguments?.getString("keywords")?:""
        arguments?.getParcelable<LatLng>("latLng")?.let {
            mLatLng = it
        }

        super.onViewCreated(view, savedInstanceState)

        // Builds the section title as the keyword in the primary color followed by "-资讯" in black.
        val builder = RxTextTool.getBuilder("")
            .append(mKeywords)
            .setForegroundColor(mContext.resources.getColor(R.color.primary))
            .append("-资讯")
            .setForegroundColor(mContext.resources.getColor(R.color.black_1f))

        builder.into(view.findViewById<TextView>(R.id.tv_item))

        // "全部" replaces the section's more-link text.
        view.findViewById<TextView>(R.id.tv_more).text = "全部"

        view.findViewById<TextView>(R.id.tv_more).setOnClickListener {
            // Tapping "全部" only posts IndexEvent(2). Whatever observes IndexEvent decides what
            // happens next.
            LiveEventBus.get(IndexEvent::class.java).post(IndexEvent(2))
        }
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        return NewsAdapter(mList, mKeywords, R.layout.item_news)
    }

    override fun request() {
        // The search takes longitude first and latitude second, taken from the stored LatLng.
        NewsApi.search(mKeywords, mLatLng.longitude, mLatLng.latitude)
            .to(RxLife.toMain(this))
            .subscribe({ searchNewsDto ->
                updateUI2(searchNewsDto.informationPageableDTOQueryResult.content)

                // The empty flag is read from mList after updateUI2 has filled it, so it reflects
                // this search's result.
                SearchResultEventSingleton.getInstance().setNewsIsEmpty(mList.isEmpty())
                // The singleton itself is posted, so observers see every field on it, including
                // values set by other senders.
                LiveEventBus.get(SearchResultEventSingleton::class.java).post(SearchResultEventSingleton.getInstance())
            }, { e ->
                val errorInfo = ErrorInfo(e)
                // The same error rule as the detail screen applies: no toast for a blank message
                // or for "SUCCESS".
                if (errorInfo.errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(e).errorMsg, "SUCCESS")) {
                    Toast.makeText(mContext, ErrorInfo(e).errorMsg, Toast.LENGTH_SHORT).show()
                }
            })
    }
}
