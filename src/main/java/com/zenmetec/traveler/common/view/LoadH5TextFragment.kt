/*
 * Fragment that renders an HTML string from its arguments in a WebView. newInstance stores the
 * string, onViewCreated copies it into `data`, and init loads it.
 */
package com.zenmetec.traveler.common.view

import android.os.Bundle
import android.view.View
import android.webkit.WebView

import com.zenmetec.traveler.common.R
import com.jalrivio.mvvmframex.base.view.BaseFragment

class LoadH5TextFragment : BaseFragment() {

    var data:String = ""

    companion object {
        /**
         * The key "data" here must match the key that onViewCreated reads back.
         */
        fun newInstance(data: String): LoadH5TextFragment {
            val fragment = LoadH5TextFragment()
            val arguments = Bundle()
            arguments.putString("data", data)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun getLayout(): Int = R.layout.layout_load_h5_text

    override fun init(){
        load(data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // `data` is set before super.onViewCreated, so anything the superclass triggers from there
        // already sees the argument value. A missing argument becomes an empty string.
        data = arguments?.getString("data")?:""
        super.onViewCreated(view, savedInstanceState)
    }

    fun load(data:String){
        requireView().findViewById<WebView>(R.id.webView).loadDataWithBaseURL("",data,"text/html", "utf-8","")
    }
}
