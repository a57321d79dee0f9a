/*
 * Shown after a payment: one button simply closes this screen, and the other goes to the VR album
 * through CcCallManager.
 */
package com.zenmetec.traveler.vr.view

import com.zenmetec.traveler.common.manager.CcCallManager
import com.zenmetec.traveler.vr.R
import com.jalrivio.mvvmframex.base.view.BaseActivity
import kotlinx.android.synthetic.main.activity_pay_success.*

class PaySuccessActivity : BaseActivity() {
    override fun getLayout(): Int = R.layout.activity_pay_success

    override fun init() {
        tv_select.setOnClickListener {
            finish()
        }
        tv_check.setOnClickListener {
            CcCallManager.go2VRAlbum()
        }
    }
}
