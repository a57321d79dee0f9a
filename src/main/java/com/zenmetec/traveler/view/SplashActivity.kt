/*
 * Gates app start on consent to the user agreement and privacy policy. init builds the styled
 * dialog text first, then the dialog that uses it. If consent was saved earlier, the SDKs are set
 * up and MainActivity opens at once; otherwise the dialog is shown. Agreeing saves consent and
 * takes the same path, and declining closes the screen, so SDK setup only runs after consent.
 */
package com.zenmetec.traveler.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import com.zenmetec.traveler.R
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.common.view.PrivacyTextActivity
import com.jalrivio.mvvmframex.base.customview.dialog.SureCancelDialog
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer

import org.jetbrains.anko.startActivity

class SplashActivity : BaseActivity() {
    private lateinit var protocolDialog: SureCancelDialog
    /**
     * Built once by initDialogContentStyle and passed to the dialog in initDialog, so initDialog
     * must run after it.
     */
    private val style = SpannableStringBuilder()

    override fun getLayout(): Int = R.layout.activity_splash

    override fun init() {
        initDialogContentStyle()
        initDialog()
        if (InfoManager.isAgree()) {
            initSdk()
            startActivity<MainActivity>()
            finish()
        } else {
            protocolDialog.show()
        }
    }

    private fun initDialogContentStyle() {
        val dialogContent = getString(R.string.protocol_privacy_content)
        style.append(dialogContent)
        val colorSpan: ForegroundColorSpan =
            ForegroundColorSpan(resources.getColor(R.color.primary))
        // Each bracketed title is 11 characters including the 《 》 marks, so indexOf plus 11 spans
        // the whole title. The string resource must contain both titles; otherwise indexOf gives
        // -1 and setSpan rejects the range.
        style.setSpan(
            colorSpan,
            dialogContent.indexOf("《游居者房车用户协议》"),
            dialogContent.indexOf("《游居者房车用户协议》") + 11,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Tapping the agreement title opens PrivacyTextActivity, and the title extra tells it
        // which text to show.
        style.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity<PrivacyTextActivity>("title" to "用户协议")
            }
        }, dialogContent.indexOf("《游居者房车用户协议》"), dialogContent.indexOf("《游居者房车用户协议》") + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        style.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.primary)),
            dialogContent.indexOf("《游居者房车隐私政策》"),
            dialogContent.indexOf("《游居者房车隐私政策》") + 11,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        style.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity<PrivacyTextActivity>("title" to "隐私协议")
            }
        }, dialogContent.indexOf("《游居者房车隐私政策》"), dialogContent.indexOf("《游居者房车隐私政策》") + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    }

    private fun initDialog() {
        protocolDialog = SureCancelDialog(mContext)
            .contentHeight(700)
            .sureText(R.string.agree)
            .cancelText(R.string.not_use)
            .title(R.string.protocol_privacy_title)
            .contentStyle(style)
            .onSureListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Consent is saved before SDK setup, so the next launch skips the dialog.
                    InfoManager.saveAgree()
                    initSdk()
                    startActivity<MainActivity>()
                    finish()
                }
            })
            .onCancelListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    finish()
                }
            })
    }

    private fun initSdk() {
        registerWX()
        // Tells the Tencent location and map SDKs that the user accepted the privacy terms.
        TencentLocationManager.setUserAgreePrivacy(true)
        TencentMapInitializer.setAgreePrivacy(true)
    }

    //===========================微信注册事件============================================
    private fun registerWX() {
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        api.registerApp("YOUR_WX_APP_ID")
        // On the application, which outlives this screen: it finishes right after.
        applicationContext.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Each refresh broadcast registers the app id again through the same API object.
                api.registerApp("YOUR_WX_APP_ID")
            }

        }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }
}
