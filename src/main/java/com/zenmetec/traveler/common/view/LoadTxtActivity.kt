/*
 * Shows a bundled plain-text agreement, chosen by an enum extra, in a TextView. The header takes
 * its title from the enum, and the text is read synchronously on the main thread from a raw
 * resource.
 */
package com.zenmetec.traveler.common.view

import android.widget.TextView

import com.zenmetec.traveler.common.R
import com.zenmetec.traveler.common.myenum.LoadTxtEnum
import com.jalrivio.mvvmframex.base.customview.Header
import com.jalrivio.mvvmframex.base.view.BaseActivity

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException

class LoadTxtActivity : BaseActivity() {

    override fun getLayout(): Int= R.layout.activity_load_txt

    override fun init() {
        val loadTxtEnum: LoadTxtEnum = intent.getSerializableExtra("IKEY_LOAD_TXT_ENUM") as LoadTxtEnum
        findViewById<Header>(R.id.header).title = loadTxtEnum.title

        // Only HOT_SERVICE_AGREEMENT has a raw file; every other value passes resource id 0.
        findViewById<TextView>(R.id.tv_privacy_policy).text = getContentFromTxt(when(loadTxtEnum){
            LoadTxtEnum.HOT_SERVICE_AGREEMENT -> R.raw.be_hot_protocol
            else -> 0
        })

    }

    /**
     * Reads the raw resource as UTF-8 line by line and appends "\n" after each line, so three
     * lines "a", "b", "c" return "a\nb\nc\n". On an IOException the text read so far is returned.
     */
    private fun getContentFromTxt(rawResId:Int): String {
        var bufReader: InputStreamReader? = null
        try {
            bufReader = InputStreamReader(resources.openRawResource(rawResId), "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        val bufferedReader = BufferedReader(bufReader)
        val result = StringBuffer("")
        var line: String? = null
        try {
            while (bufferedReader.readLine().also { line = it } != null) {
                result.append(line)
                result.append("\n")
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Closing the BufferedReader also closes the wrapped InputStreamReader and the raw
            // resource stream.
            bufferedReader.close()
        }
        return result.toString()
    }

}
