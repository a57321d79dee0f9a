/*
 * Hosts one unfiltered, paged news list under a header titled "最新资讯".
 */
package com.zenmetec.traveler.news.view

import android.os.Bundle
import androidx.fragment.app.Fragment

import com.zenmetec.traveler.common.view.SingleFragmentActivity
import com.zenmetec.traveler.news.R
import com.jalrivio.mvvmframex.base.customview.Header

class NewsListActivity : SingleFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<Header>(R.id.header).setTitle("最新资讯")
    }

    override fun getFragment(): Fragment {
        // With empty keywords, the list shows news without any search filter.
        return NewsPageListFragment.newInstance("")
    }
}
