/*
 * Shows one user's page. The tab base builds a single PUBLISHED notes tab for the username in the
 * intent. This screen then shows the header with a fixed title and puts the user's summary
 * fragment into fl_header.
 */
package com.zenmetec.traveler.community.view

import android.view.View
import androidx.fragment.app.Fragment
import com.zenmetec.traveler.community.R
import com.zenmetec.traveler.community.myenum.TravelNotesListEnum
import com.jalrivio.mvvmframex.base.customview.Header
import com.jalrivio.mvvmframex.base.view.BaseTabActivity

/**
 * A user's page (extra "username"): the user's summary over the notes the user published.
 */
class UserTravelDetailActivity : BaseTabActivity() {
    /**
     * The extra is read on first use and must be present; without it the !! throws there.
     */
    private val mUsername by lazy { intent.getStringExtra("username")!! }

    override fun init() {
        // super.init builds the pager, which calls getFragments and so reads mUsername before the
        // rest of this method runs.
        super.init()
        findViewById<Header>(R.id.header).visibility = View.VISIBLE
        findViewById<Header>(R.id.header).setTitle("旅行志")
        supportFragmentManager.beginTransaction().replace(R.id.fl_header, UserTravelSumFragment.newInstance(mUsername)).commit()
    }

    override fun getTitles() = arrayOf(TravelNotesListEnum.PUBLISHED.text)

    override fun getFragments(fragments: ArrayList<Fragment>) =
        fragments.apply { add(TravelNotesFragment.newInstance(TravelNotesListEnum.PUBLISHED, mUsername)) }
}
