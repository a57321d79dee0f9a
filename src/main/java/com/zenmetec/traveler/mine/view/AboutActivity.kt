/*
 * Shows the about screen and routes its three taps: the official site opens in the shared web
 * activity, while the privacy policy and user agreement both open the same text activity.
 */
package com.zenmetec.traveler.mine.view

import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zenmetec.traveler.common.view.PrivacyTextActivity
import com.zenmetec.traveler.mine.R
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.jalrivio.mvvmframex.base.view.BaseWebActivity

import org.jetbrains.anko.startActivity

class AboutActivity : BaseActivity() {
    /**
     * This layout must contain the three clickable views that init looks up by id.
     */
    override fun getLayout(): Int = R.layout.activity_about

    override fun init() {
        // 官方网站
        findViewById<ConstraintLayout>(R.id.cl_offical_web).setOnClickListener {
            startActivity<BaseWebActivity>("url" to "http://www.official-site.example",
                    "textZoom" to 100)
        }
        // 隐私协议
        findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener {
            startActivity<PrivacyTextActivity>("title" to "隐私协议")
        }
        // 用户协议
        findViewById<TextView>(R.id.tv_user_protocol).setOnClickListener {
            // Only the title extra tells this apart from the privacy policy link above.
            startActivity<PrivacyTextActivity>("title" to "用户协议")
        }
    }
}
