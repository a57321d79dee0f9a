/*
 * Shows two tabs, liked and collected travel notes, each a TravelNotesFragment built for one
 * TravelNotesListEnum value, under a header that is made visible and titled for the user's likes
 * and collections.
 */
package com.zenmetec.traveler.community.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.zenmetec.traveler.community.R
import com.zenmetec.traveler.community.myenum.TravelNotesListEnum
import com.jalrivio.mvvmframex.base.customview.Header
import com.jalrivio.mvvmframex.base.view.BaseTabActivity

class LikeCollectTabActivity: BaseTabActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<Header>(R.id.header).setTitle("我的赞/收藏")
        findViewById<Header>(R.id.header).visibility = View.VISIBLE
    }

    override fun getTitles(): Array<String> {
        // Titles are listed in the same order as the fragments added in getFragments.
        return arrayOf("赞", "收藏")
    }

    override fun getFragments(fragments: ArrayList<Fragment>): ArrayList<Fragment> {
        fragments.add(TravelNotesFragment.newInstance(TravelNotesListEnum.LIKE))
        fragments.add(TravelNotesFragment.newInstance(TravelNotesListEnum.COLLECT))
        return fragments
    }
}
