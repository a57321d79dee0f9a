/*
 * Shows the paid total after payment. Both buttons clear the back stack down to MainActivity,
 * which is loaded by class name; the check button then opens the order list as well.
 */
package com.zenmetec.traveler.motorhome.view

import android.app.Activity

import com.zenmetec.traveler.motorhome.R
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.tamsiree.rxkit.RxActivityTool

import kotlinx.android.synthetic.main.activity_pay_success.*

import org.jetbrains.anko.startActivity

class PaySuccessActivity : BaseActivity() {

    override fun getLayout(): Int {
        return R.layout.activity_pay_success
    }

    override fun init() {
        // A missing extra shows 0.0; the Double's own text is used, so 12.5 shows as "¥12.5".
        val totalPrice = intent?.getDoubleExtra("totalPrice", 0.00) ?: 0.00
        tv_price.text = "¥" + totalPrice
        tv_check.setOnClickListener {
            RxActivityTool.skipActivityAndFinishAll(
                mContext,
                Class.forName("com.zenmetec.traveler.view.MainActivity") as Class<out Activity>,
                null,
                false
            )
            // This starts after the stack is cleared, so the order list opens on top of the new
            // MainActivity.
            startActivity<OrderListTabActivity>()
        }
        tv_home.setOnClickListener {
            RxActivityTool.skipActivityAndFinishAll(
                mContext,
                Class.forName("com.zenmetec.traveler.view.MainActivity") as Class<out Activity>,
                null,
                false
            )
        }
    }
}
