/*
 * Message hub screen whose comment and like rows each open MessageListActivity, passing the
 * matching MessageEnum under the "type" extra.
 */
package com.zenmetec.traveler.community.view

import androidx.constraintlayout.widget.ConstraintLayout
import com.zenmetec.traveler.community.R
import com.zenmetec.traveler.community.myenum.MessageEnum
import com.jalrivio.mvvmframex.base.view.BaseActivity
import org.jetbrains.anko.startActivity

class MessageActivity : BaseActivity() {
    override fun getLayout(): Int {
        return R.layout.activity_message
    }

    override fun init() {
        findViewById<ConstraintLayout>(R.id.cl_comment).setOnClickListener {
            // Anko's startActivity builds the intent and puts each pair in as an extra.
            startActivity<MessageListActivity>("type" to MessageEnum.COMMENT)
        }
        findViewById<ConstraintLayout>(R.id.cl_like).setOnClickListener {
            startActivity<MessageListActivity>("type" to MessageEnum.LIKE)
        }
    }
}
