/*
 * Shows a short, fixed-size news section titled "最新资讯" with a "更多" link. The base
 * CommonHomeListFragment fetches the list from getObservableList. It shows getEmptyHint when that
 * list is empty. Tapping the link opens the full paged list.
 */
package com.zenmetec.traveler.news.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.zenmetec.traveler.common.view.CommonHomeListFragment
import com.zenmetec.traveler.news.R
import com.zenmetec.traveler.news.adapter.NewsAdapter
import com.zenmetec.traveler.news.api.NewsApi
import com.zenmetec.traveler.news.dto.NewsDto
import com.jalrivio.mvvmframex.base.rxhttp.PageList

import io.reactivex.rxjava3.core.Observable

import org.jetbrains.anko.startActivity

class NewsUnpageListFragment : CommonHomeListFragment<NewsDto>() {
    override fun getAdapter(): RecyclerView.Adapter<*> {
        // Empty keywords are passed because this section is not a search result.
        return NewsAdapter(mList, "", R.layout.item_news)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.tv_item).text = "最新资讯"
        view.findViewById<TextView>(R.id.tv_more).text = "更多"

        view.findViewById<TextView>(R.id.tv_more).setOnClickListener {
            // Opens NewsListActivity, which shows the paged version of this list.
            mContext.startActivity<NewsListActivity>()
        }
    }

    override fun getObservableList(): Observable<PageList<NewsDto>> {
        // Always requests page 1 with a size of 3, so at most three items come from each fetch.
        return NewsApi.getNewsList(1, 3)
    }

    override fun getEmptyHint(): String {
        return "暂无资讯内容哦"
    }
}
