/*
 * Shows search results as three tabs, for the all, HOTEL2 and SELF2 operator types, each an
 * MHPageListFragment for the same city and times, above a header summarising the times. onCreate
 * copies the intent extras into fields before super.onCreate, so getFragments sees them if the
 * base class calls it from there.
 */
package com.zenmetec.traveler.motorhome.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.zenmetec.traveler.common.util.DateUtil
import com.zenmetec.traveler.motorhome.R
import com.zenmetec.traveler.motorhome.myenum.OperatorEnum
import com.jalrivio.mvvmframex.base.customview.Header
import com.jalrivio.mvvmframex.base.view.BaseTabActivity

import java.util.ArrayList

class MotorHomeListTabActivity: BaseTabActivity() {

    private var mCity: String = ""
    private var mStartTime: Long = 0
    private var mEndTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Missing extras give an empty city and 0 times; with both at 0 the duration shown is
        // DateUtil.getDays(0).
        mCity = intent?.getStringExtra("city") ?: ""
        mStartTime = intent?.getLongExtra("startTime", 0) ?: 0
        mEndTime = intent?.getLongExtra("endTime", 0) ?: 0

        super.onCreate(savedInstanceState)

        findViewById<Header>(R.id.header).setTitle("房车列表")
        findViewById<Header>(R.id.header).visibility = View.VISIBLE

        initHeader()
    }

    private fun initHeader() {
        // Inflating with a null root drops the header layout's own layout_ attributes, so it is
        // added with the FrameLayout's default parameters.
        findViewById<FrameLayout>(R.id.fl_header).addView(LayoutInflater.from(mContext).inflate(R.layout.layout_motorhome_list_tab_header, null))
        findViewById<TextView>(R.id.tv_start_date).text = DateUtil.toYearOfMinute2(mStartTime)
        findViewById<TextView>(R.id.tv_end_date).text = DateUtil.toYearOfMinute2(mEndTime)
        findViewById<TextView>(R.id.tv_duration).text = DateUtil.getDays(mEndTime - mStartTime)
    }

    /**
     * Tab order here must match getTitles: the title at each index labels the fragment at the same
     * index.
     */
    override fun getFragments(fragments: ArrayList<Fragment>): ArrayList<Fragment> {
        fragments.add(MHPageListFragment.newInstance(mCity, mStartTime, mEndTime, OperatorEnum.ALL.value))
        fragments.add(MHPageListFragment.newInstance(mCity, mStartTime, mEndTime, OperatorEnum.HOTEL2.value))
        fragments.add(MHPageListFragment.newInstance(mCity, mStartTime, mEndTime, OperatorEnum.SELF2.value))
        return fragments
    }

    override fun getTitles(): Array<String> {
        return arrayOf(OperatorEnum.ALL.text, OperatorEnum.HOTEL2.text, OperatorEnum.SELF2.text)
    }

}
