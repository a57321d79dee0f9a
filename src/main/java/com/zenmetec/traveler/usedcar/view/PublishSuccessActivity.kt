/*
 * Confirms a successful publish. Its only action is the close button, which finishes the activity.
 */
package com.zenmetec.traveler.usedcar.view

import com.zenmetec.traveler.usedcar.R
import com.jalrivio.mvvmframex.base.view.BaseActivity
import kotlinx.android.synthetic.main.activity_publish_success.*

class PublishSuccessActivity : BaseActivity() {

    override fun getLayout(): Int {
        return R.layout.activity_publish_success
    }

    override fun init() {
        tv_close.setOnClickListener {
            finish()
        }
    }
}
