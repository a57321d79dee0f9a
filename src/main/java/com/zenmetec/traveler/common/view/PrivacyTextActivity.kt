/*
 * Loads an agreement text by title and shows it as styled HTML. The title comes from the intent
 * extra, or is empty if the extra is missing. requestPrivacy starts the call before
 * super.onCreate. On success it sets the header, stores the built HTML in data and loads it.
 */
package com.zenmetec.traveler.common.view

import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import com.zenmetec.traveler.common.R
import com.zenmetec.traveler.common.api.CommonApi
import com.zenmetec.traveler.common.util.H5Util
import com.jalrivio.mvvmframex.base.customview.Header
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.rxjava.rxlife.RxLife

class PrivacyTextActivity : LoadH5TextActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        title = intent
            ?.getStringExtra("title")
            ?: ""

        requestPrivacy()

        super.onCreate(savedInstanceState)
    }

    private fun requestPrivacy() {
        // The second argument picks one of two categories by comparing title with a fixed title
        // string.
        CommonApi.privacyOne(
            title, if (TextUtils.equals("隐私协议", title)) "隐私政策" else "用户协议", 2, "腾讯"
        ).to(RxLife.toMain(this))
            .subscribe({
                findViewById<Header>(R.id.header).setTitle(title)
                data = H5Util.getStyledHtmlData2(title, it.content)
                load(data)
            }, {
                // Errors are shown in a toast unless the message is blank or reads SUCCESS.
                if (ErrorInfo(it).getErrorMsg().isNotBlank()
                    && !TextUtils.equals(ErrorInfo(it).getErrorMsg(), "SUCCESS")
                ) {
                    Toast.makeText(mContext, ErrorInfo(it).getErrorMsg(), Toast.LENGTH_SHORT)
                        .show()
                }
            })
    }

    private var title: String = ""
}
