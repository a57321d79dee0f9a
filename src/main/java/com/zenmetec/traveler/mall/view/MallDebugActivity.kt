/*
 * Hosts the mall debug layout; init is empty, so the screen only shows that layout.
 */
package com.zenmetec.traveler.mall.view

import com.zenmetec.traveler.mall.R
import com.jalrivio.mvvmframex.base.view.BaseActivity

class MallDebugActivity : BaseActivity() {
    override fun getLayout(): Int {
        return R.layout.activity_mall_debug
    }

    override fun init() {

    }
}
