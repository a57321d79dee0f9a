/*
 * Hosts one fragment: init makes the header visible and puts the subclass's getFragment result
 * into fl_fragment with replace, so each init call commits a new instance.
 */
package com.zenmetec.traveler.common.view

import android.view.View
import androidx.fragment.app.Fragment
import com.zenmetec.traveler.common.R
import com.jalrivio.mvvmframex.base.customview.Header
import com.jalrivio.mvvmframex.base.view.BaseActivity

abstract class SingleFragmentActivity : BaseActivity() {
    override fun getLayout(): Int {
        return R.layout.layout_single_fragment
    }

    override fun init() {
        findViewById<Header>(R.id.header).visibility = View.VISIBLE

        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_fragment,getFragment())
            .commit()
    }

    abstract fun getFragment():Fragment
}
