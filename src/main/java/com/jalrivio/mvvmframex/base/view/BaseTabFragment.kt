package com.jalrivio.mvvmframex.base.view

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.jalrivio.mvvmframex.base.R
import com.jalrivio.mvvmframex.base.adapter.BaseTabAdapter
import com.tamsiree.rxui.view.tablayout.TGlideTabLayout

/**
 * Tabs over a pager of getFragments(), titled by getTitles() in the same order. The header starts
 * hidden; fl_float lies over the pager.
 */
abstract class BaseTabFragment : BaseFragment() {

    override fun getLayout(): Int = R.layout.base_tab

    override fun init() {
        val viewPager = requireView().findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = BaseTabAdapter(childFragmentManager, getTitles(), getFragments(ArrayList()))
        requireView().findViewById<TGlideTabLayout>(R.id.tab_layout).setViewPager(viewPager)
    }

    abstract fun getTitles(): Array<String>

    /**
     * Adds the tab fragments to the given empty list and returns it.
     */
    abstract fun getFragments(fragments: ArrayList<Fragment>): ArrayList<Fragment>
}
