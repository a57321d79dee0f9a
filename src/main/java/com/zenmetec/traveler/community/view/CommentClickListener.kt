/*
 * Click listener for a travel note's comment control: a logged-in user is taken to
 * CommentListActivity with the note attached, while anyone not logged in gets the login dialog.
 */
package com.zenmetec.traveler.community.view

import android.view.View

import com.zenmetec.traveler.common.manager.DialogManager
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.community.dto.TravelNoteDto

import org.jetbrains.anko.startActivity

/**
 * @description 评论跳转监听
 */

class CommentClickListener(private val anchorView: View,
                           private val adapter: TravelNotesBinderAdapter,
                           private val model: TravelNoteDto,
                           private val position: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        if (InfoManager.isLogin()) {
            // The whole note goes as the "itemData" extra, and the safe call skips the launch if
            // the anchor view has no context.
            anchorView.context?.startActivity<CommentListActivity>("itemData" to model)
        } else {
            // The dialog uses the fragment's mContext, not the anchor view's context.
            DialogManager.getLoginDialog(adapter.fragment.mContext).show()
        }
    }
}
