/*
 * Shows the detail page of one scenic spot, identified by the "id" intent extra. The screen sets
 * up a translucent status bar and a back button, then fetches the detail once through ScenicApi.
 * On success it fills in the background image, the title and a WebView of styled HTML. On failure
 * it shows a toast, unless the error text is blank or "SUCCESS".
 */
package com.zenmetec.traveler.scenic.view

import android.graphics.Color
import android.text.TextUtils
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView

import com.zenmetec.traveler.common.util.H5Util
import com.zenmetec.traveler.scenic.R
import com.zenmetec.traveler.scenic.api.ScenicApi
import com.zenmetec.traveler.scenic.dto.ScenicDetailDto
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.utils.GlideUtil
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.rxjava.rxlife.RxLife
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

class ScenicDetailActivity : BaseActivity() {
    /**
     * Stays empty until init reads the intent, and is passed to the API unchanged, even when
     * empty.
     */
    private var scenicId: String = ""
    private val mLatLng: LatLng = LatLng()

    override fun getLayout(): Int {
        return R.layout.activity_scenic_detail
    }

    override fun init() {
        // A missing extra or a missing intent falls back to "", so the request still runs.
        scenicId = intent?.getStringExtra("id") ?: ""
        QMUIStatusBarHelper.translucent(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        requestScenicDetail()
    }

    private fun requestScenicDetail() {
        // RxLife.toMain delivers results on the main thread and ties the subscription to this
        // activity's lifecycle.
        ScenicApi.getScenicDetail(scenicId)
            .to(RxLife.toMain(this)).subscribe(
                {data ->
                    updateDetail(data)
                },
                {e ->
                    //处理异常api返回
                    val errorMsg = ErrorInfo(e).errorMsg
                    // A blank message or the literal "SUCCESS" counts as no real error, so nothing
                    // is shown. Any other message becomes a short toast.
                    if (errorMsg.isBlank()||TextUtils.equals(ErrorInfo(e).errorMsg, "SUCCESS")){
                        return@subscribe
                    } else {
                        Toast.makeText(
                            mContext,
                            ErrorInfo(e).errorMsg,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            )
    }

    private fun updateDetail(data: ScenicDetailDto) {
        GlideUtil.setActivityImage(this, data.backgroundImage, findViewById<AppCompatImageView>(R.id.iv_background), 0)
        findViewById<TextView>(R.id.tv_title).text = data.title
        // The transparent colour is set first, and then the rounded drawable is applied as the
        // WebView's background.
        findViewById<WebView>(R.id.webView).setBackgroundColor(Color.TRANSPARENT)
        findViewById<WebView>(R.id.webView).setBackgroundResource(R.drawable.all_line_gray_bg_white_15radius_top)
        // The empty base URL and empty history URL mean the HTML from H5Util is loaded as inline
        // data, decoded as UTF-8.
        findViewById<WebView>(R.id.webView).loadDataWithBaseURL("", H5Util.getStyledHtmlData(data.content), "text/html", "utf-8", "")
    }
}
