/*
 * Supplies two tab titles, for cancellation and booking rules, and hands back the fragment list it
 * is given to the inherited tab screen.
 */
package com.zenmetec.traveler.motorhome.view

import androidx.fragment.app.Fragment

import com.jalrivio.mvvmframex.base.view.BaseTabActivity

class MotorHomeRuleTabActivity : BaseTabActivity() {

    override fun getTitles(): Array<String> =
        arrayOf("退订规则","预定规则")

    override fun getFragments(fragments: ArrayList<Fragment>): ArrayList<Fragment> {


        return fragments
    }
}
