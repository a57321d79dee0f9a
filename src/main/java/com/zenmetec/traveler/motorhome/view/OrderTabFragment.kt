/*
 * Builds a three-tab order screen with renting, paid and refund tabs, for either the customer side
 * or the operator side. The isCustomer flag comes from the arguments, picks the header title and
 * is passed to each OrderListFragment. getFragments and getTitles list the tabs in the same order,
 * which keeps each title matched to its page.
 */
package com.zenmetec.traveler.motorhome.view

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.zenmetec.traveler.motorhome.R
import com.zenmetec.traveler.motorhome.myenum.OrderTabEnum
import com.jalrivio.mvvmframex.base.customview.Header
import com.jalrivio.mvvmframex.base.view.BaseTabFragment

import java.util.ArrayList

class OrderTabFragment : BaseTabFragment() {
    /**
     * Keeps customer mode only when the arguments are null.
     */
    private var isCustomer = true
    companion object {
        fun newInstance(isCustomer: Boolean): OrderTabFragment {
            val fragment = OrderTabFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCustomer", isCustomer)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let{
            // A Bundle that lacks this key yields false, which means operator mode.
            isCustomer = it.getBoolean("isCustomer")
        }
        // The flag is read before super.onViewCreated, so tab pages built from there get the right
        // mode.
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Header>(R.id.header).setTitle(if (isCustomer) getString(R.string.rent_order) else getString(R.string.operate_order))
        view.findViewById<Header>(R.id.header).visibility = View.VISIBLE
    }

    override fun getFragments(fragments: ArrayList<Fragment>): ArrayList<Fragment> {
        fragments.add(OrderListFragment.newInstance(OrderTabEnum.RENTING, isCustomer))
        fragments.add(OrderListFragment.newInstance(OrderTabEnum.PAID, isCustomer))
        fragments.add(OrderListFragment.newInstance(OrderTabEnum.REFUND, isCustomer))
        return fragments
    }

    override fun getTitles(): Array<String> {
        return arrayOf(OrderTabEnum.RENTING.text, OrderTabEnum.PAID.text, OrderTabEnum.REFUND.text)
    }

}
