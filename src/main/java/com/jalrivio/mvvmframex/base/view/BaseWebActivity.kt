package com.jalrivio.mvvmframex.base.view

import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.jalrivio.mvvmframex.base.R
import com.jalrivio.mvvmframex.base.customview.Header

/**
 * Shows the page of the "url" extra at the "textZoom" extra (100 when absent); the header shows
 * the page title.
 */
class BaseWebActivity : BaseActivity() {

    override fun getLayout(): Int = R.layout.base_web

    override fun init() {
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.settings.textZoom = intent.getIntExtra("textZoom", 100)
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                findViewById<Header>(R.id.header).setTitle(title ?: "")
            }
        }
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }
}
