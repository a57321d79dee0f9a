/*
 * Hosts order lists in a view pager with a tab strip, one list per order state from OrderTabEnum.
 * It also receives a scanned device code and checks it against OrderListFragment.mDeviceId before
 * opening rent control.
 */
package com.zenmetec.traveler.motorhome.view

import android.app.Activity
import android.content.Intent
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.zenmetec.traveler.common.manager.ActivityManager
import com.zenmetec.traveler.motorhome.R
import com.zenmetec.traveler.motorhome.myenum.OrderTabEnum
import com.jalrivio.mvvmframex.base.adapter.BaseTabAdapter
import com.jalrivio.mvvmframex.base.view.BaseActivity

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_order_list_tab.*

import org.jetbrains.anko.startActivity

class OrderListTabActivity : BaseActivity() {

    override fun getLayout(): Int {
        return R.layout.activity_order_list_tab
    }

    override fun init() {
        // getTitles and getFragments must list the same states in the same order, or tab labels
        // and pages go out of step.
        vp_fragment.adapter = BaseTabAdapter(supportFragmentManager, getTitles(), getFragments())
        tab_layout.setViewPager(vp_fragment)
    }

    private fun getFragments(): ArrayList<Fragment> {
        val list = arrayListOf<Fragment>()
        list.add(OrderListFragment.newInstance(OrderTabEnum.ALL))
        list.add(OrderListFragment.newInstance(OrderTabEnum.PAYING))
        list.add(OrderListFragment.newInstance(OrderTabEnum.PAID))
        list.add(OrderListFragment.newInstance(OrderTabEnum.FINISHED))
        list.add(OrderListFragment.newInstance(OrderTabEnum.REFUND))
        return list
    }

    private fun getTitles(): Array<String> {
        return arrayOf(OrderTabEnum.ALL.text,
                       OrderTabEnum.PAYING.text,
                       OrderTabEnum.PAID.text,
                       OrderTabEnum.FINISHED.text,
                       OrderTabEnum.REFUND.text)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results that carry data are handled, and only for RC_CHECK; other
        // request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val codedContent = data.getStringExtra("codedContent")
                when (requestCode) {
                    ActivityManager.RC_CHECK -> {
                        // A mismatch, or a missing code, shows "device number does not match";
                        // only an exact match passes the code to RentControlActivity as
                        // "deviceId".
                        if (OrderListFragment.mDeviceId != codedContent) {
                            Toast.makeText(this, "设备号不匹配", Toast.LENGTH_SHORT).show()
                        } else {
                            startActivity<RentControlActivity>("deviceId" to codedContent)
                        }
                    }
                }
            }
        }
    }
}
