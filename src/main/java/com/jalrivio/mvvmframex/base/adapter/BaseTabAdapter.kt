package com.jalrivio.mvvmframex.base.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Pages of fragments titled by titles, in the same order.
 */
class BaseTabAdapter(fragmentManager: FragmentManager, private val titles: Array<String>, fragments: ArrayList<Fragment>) :
    BaseFragmentPagerAdapter(fragmentManager, fragments) {

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
