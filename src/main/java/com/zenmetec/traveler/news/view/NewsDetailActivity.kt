/*
 * Shows one news article as styled HTML, using the page-loading behaviour inherited from
 * LoadH5TextActivity. The article id comes from the launching intent, and the detail request
 * starts in onCreate. The response sets the header title and builds the HTML that is then loaded.
 */
package com.zenmetec.traveler.news.view

import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast

import com.zenmetec.traveler.common.util.H5Util
import com.zenmetec.traveler.common.view.LoadH5TextActivity
import com.zenmetec.traveler.news.R
import com.zenmetec.traveler.news.api.NewsApi
import com.jalrivio.mvvmframex.base.customview.Header
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.rxjava.rxlife.RxLife

class NewsDetailActivity : LoadH5TextActivity() {
    private var newsId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing intent or extra gives an empty id, and the request is still sent with it.
        newsId = intent?.getStringExtra("newsId")?:""
        requestNewsDetail()

        super.onCreate(savedInstanceState)
    }

    private fun requestNewsDetail() {
        // RxLife.toMain delivers the result on the main thread, tied to this activity's lifecycle.
        NewsApi.getNewsDetail(newsId)
            .to(RxLife.toMain(this))
            .subscribe({ newsDetailDto ->
                findViewById<Header>(R.id.header).setTitle(newsDetailDto.title)
                // The styled HTML is kept in the inherited data field as well as loaded.
                data = H5Util.getStyledHtmlData2(newsDetailDto.title, newsDetailDto.content)
                load(data)
            }, { e ->
                val errorInfo = ErrorInfo(e)
                // No toast is shown when the message is blank or equals "SUCCESS".
                if (errorInfo.errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(e).errorMsg, "SUCCESS")) {
                    Toast.makeText(mContext, ErrorInfo(e).errorMsg, Toast.LENGTH_SHORT).show()
                }
            })
    }
}
