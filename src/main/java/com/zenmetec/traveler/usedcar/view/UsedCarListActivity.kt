/*
 * Wires three header actions of the used-car screen: a rules page opened in BaseWebActivity
 * through the "url" extra, a dial to the service line from InfoManager, and a publish button that
 * needs a logged-in user.
 */
package com.zenmetec.traveler.usedcar.view

import com.zenmetec.traveler.common.manager.ActivityManager
import com.zenmetec.traveler.common.manager.DialogManager
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.usedcar.R
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.jalrivio.mvvmframex.base.view.BaseWebActivity
import kotlinx.android.synthetic.main.activity_used_car.*

import org.jetbrains.anko.startActivity

class UsedCarListActivity : BaseActivity() {
    override fun getLayout() = R.layout.activity_used_car
    override fun init() {
        iv_question.setOnClickListener { startActivity<BaseWebActivity>(
            "url" to "http://management.app-host.example/static/old-car-trade-rule.html"
        ) }
        iv_headset.setOnClickListener { ActivityManager.go2Dial(mContext, InfoManager.getServiceLine()) }
        tv_publish.setOnClickListener {
            // Login is checked on every click, so logging in after the screen opened takes effect
            // without reopening it.
            if (InfoManager.isLogin()){
                startActivity<PublishUsedCarActivity>()
            } else {
                DialogManager.getLoginDialog(mContext).show()
            }
        }
    }
}
