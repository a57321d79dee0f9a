/*
 * Shows a three-tab search screen whose pages depend on the arguments packed by newInstance.
 * onViewCreated copies those arguments into fields before calling super.onViewCreated, so
 * getFragments sees the passed values rather than the defaults. The titles and the pages are
 * matched by position. Any IndexEvent posted while the fragment is alive switches the selected
 * tab.
 */
package com.zenmetec.traveler.view.search

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.zenmetec.traveler.R
import com.zenmetec.traveler.common.event.IndexEvent
import com.zenmetec.traveler.common.manager.CcCallManager
import com.zenmetec.traveler.common.util.DpUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.view.BaseFragment
import com.jalrivio.mvvmframex.base.view.BaseTabFragment
import com.tamsiree.rxui.view.tablayout.TGlideTabLayout
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

class TabSearchFragment: BaseTabFragment() {

    private var mIsLoadHistory = true
    private var mKeywords = ""
    private var mLatLng = LatLng()

    companion object {
        fun newInstance(
            isLoadHistory: Boolean,
            keywords: String,
            latLng: LatLng
        ): TabSearchFragment {
            val fragment = TabSearchFragment()
            val bundle = Bundle()
            bundle.putBoolean("isLoadHistory", isLoadHistory)
            bundle.putString("keywords", keywords)
            bundle.putParcelable("latLng", latLng)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun getTitles(): Array<String> {
        return arrayOf("全部" , "景区" , "资讯")
    }

    override fun getFragments(fragments: ArrayList<Fragment>): ArrayList<Fragment> {
        // The first tab shows search history when mIsLoadHistory is true; otherwise it shows all
        // results for the keywords and location.
        fragments.add(
            if (mIsLoadHistory) SearchHistoryFragment()
            else SearchAllResultFragment.newInstance(mKeywords, mLatLng)
        )
        // The scenic and news pages come through CcCallManager and fill the second and third
        // positions.
        fragments.add(CcCallManager.getSearchScenic(mKeywords, mLatLng))
        fragments.add(CcCallManager.getSearchNews(mKeywords))
        return fragments
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without arguments, history is shown, the keywords stay empty and mLatLng keeps its
        // default.
        mIsLoadHistory = arguments?.getBoolean("isLoadHistory") ?: true
        mKeywords = arguments?.getString("keywords") ?: ""
        arguments?.getParcelable<LatLng>("latLng")?.let {
            mLatLng = it
        }
        super.onViewCreated(view, savedInstanceState)
        val tabLayout = view.findViewById<TGlideTabLayout>(R.id.tab_layout)
        // Converts the 30dp indicator width to pixels for the current screen density.
        tabLayout.indicatorWidth = DpUtils.dp2px(mContext, 30f)
        // Observing with the fragment as lifecycle owner ties these tab switches to the fragment's
        // lifecycle.
        LiveEventBus.get(IndexEvent::class.java)
            .observe(this) {
                tabLayout.setCurrentTab(it.index, true)
            }
    }

}
