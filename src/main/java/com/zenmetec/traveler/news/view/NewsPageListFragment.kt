/*
 * Shows a paged list of news, optionally filtered by a keywords argument. newInstance stores the
 * keywords in the arguments, and onViewCreated copies them into mKeywords. The adapter and every
 * page request then read that field. The inherited page state (pageNo, pageSize) decides which
 * page NewsApi.getNewsList returns.
 */
package com.zenmetec.traveler.news.view

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView

import com.zenmetec.traveler.news.R
import com.zenmetec.traveler.news.adapter.NewsAdapter
import com.zenmetec.traveler.news.api.NewsApi
import com.zenmetec.traveler.news.dto.NewsDto
import com.jalrivio.mvvmframex.base.rxhttp.PageList
import com.jalrivio.mvvmframex.base.view.BasePageListFragment

import ezy.ui.layout.LoadingLayout

import io.reactivex.rxjava3.core.Observable

class NewsPageListFragment: BasePageListFragment<NewsDto>() {
    private var mKeywords = ""

    companion object {
        fun newInstance(keywords: String): NewsPageListFragment {
            val fragment = NewsPageListFragment()

            val bundle = Bundle()

            bundle.putString("keywords", keywords)

            fragment.arguments = bundle

            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing argument leaves mKeywords at its empty default.
        arguments?.getString("keywords")?.let {
            mKeywords = it
        }

        // The keywords are read before the base class runs, so they are set for any adapter or
        // request it builds during this call.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        // The keywords are also passed to NewsAdapter along with the item_news2 row layout.
        return NewsAdapter(mList, mKeywords, R.layout.item_news2)
    }

    override fun getObservablePageList(): Observable<PageList<NewsDto>> {
        return NewsApi.getNewsList(pageNo, pageSize, mKeywords)
    }

    override fun hasHeader(): Boolean {
        // While no view exists, nothing is changed and only the inherited result is returned.
        view?.let {
            // Each call also replaces the loading layout's empty state with the search-specific
            // empty layout.
            it.findViewById<LoadingLayout>(R.id.loading_layout).setEmpty(R.layout.layout_search_news_empty)
        }

        return super.hasHeader()
    }
}
