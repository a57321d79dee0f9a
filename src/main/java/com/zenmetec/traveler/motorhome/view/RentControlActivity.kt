/*
 * Hosts a ControlListFragment for the device id passed in the "deviceId" extra.
 */
package com.zenmetec.traveler.motorhome.view

import com.zenmetec.traveler.motorhome.R
import com.jalrivio.mvvmframex.base.view.BaseActivity

class RentControlActivity : BaseActivity() {
    override fun getLayout(): Int {
        return R.layout.activity_rent_control
    }

    private var mDeviceId = ""

    override fun init() {
        // A missing extra gives the fragment an empty id.
        mDeviceId = intent.getStringExtra("deviceId") ?: ""
        val fragment = ControlListFragment.newInstance(mDeviceId)
        supportFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment)
            .commit()
    }
}
