/*
 * Shows an HTML string passed in the intent extra "data" inside a WebView under a visible header.
 */
package com.zenmetec.traveler.common.view

import android.view.View
import android.webkit.WebView

import com.zenmetec.traveler.common.R
import com.jalrivio.mvvmframex.base.customview.Header
import com.jalrivio.mvvmframex.base.view.BaseActivity

open class LoadH5TextActivity : BaseActivity() {

    var data:String = ""

    override fun getLayout(): Int = R.layout.layout_load_h5_text

    override fun init(){
        findViewById<Header>(R.id.header).visibility = View.VISIBLE
        data = intent?.getStringExtra("data")?:""
        load(data)
    }

    fun load(data:String){
        // The string is rendered as UTF-8 text/html with empty base and history URLs, and an empty
        // string gives a blank page.
        findViewById<WebView>(R.id.webView).loadDataWithBaseURL("",data,"text/html", "utf-8","")
    }
}
