/*
 * Hosts the order tab screen in operator mode: it passes false to OrderTabFragment and places that
 * fragment into the common layout's fl_fragment container on init.
 */
package com.zenmetec.traveler.motorhome.view

import androidx.fragment.app.Fragment

import com.zenmetec.traveler.common.R
import com.zenmetec.traveler.common.view.SingleFragmentActivity

class OperatorOrderTabActivity : SingleFragmentActivity() {

    override fun getFragment(): Fragment {
        return OrderTabFragment.newInstance(false)
    }

    override fun init() {
        supportFragmentManager.beginTransaction().replace(R.id.fl_fragment, getFragment()).commit()
    }
}
