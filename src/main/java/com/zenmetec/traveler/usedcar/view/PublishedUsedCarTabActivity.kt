/*
 * Lists the user's own used RV listings in two tabs, "published" and "drafts". Both tabs are
 * UsedCarListFragment instances that differ only in the second newInstance flag.
 */
package com.zenmetec.traveler.usedcar.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.zenmetec.traveler.usedcar.R
import com.jalrivio.mvvmframex.base.customview.Header
import com.jalrivio.mvvmframex.base.view.BaseTabActivity

class PublishedUsedCarTabActivity : BaseTabActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The header is looked up after super.onCreate, then given its title and made visible.
        findViewById<Header>(R.id.header).setTitle("我的二手房车")
        findViewById<Header>(R.id.header).visibility = View.VISIBLE

    }

    /**
     * Fragment order must match getTitles: index 0 is the published list (second flag false), and
     * index 1 is drafts (second flag true).
     */
    override fun getFragments(fragments: ArrayList<Fragment>): ArrayList<Fragment> {

        fragments.add(UsedCarListFragment.newInstance(true, false))
        fragments.add(UsedCarListFragment.newInstance(true, true))


        return fragments
    }

    override fun getTitles(): Array<String> {
        return arrayOf("我发布的", "草稿")
    }

}
