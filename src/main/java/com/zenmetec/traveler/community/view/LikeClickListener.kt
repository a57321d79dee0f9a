/*
 * Click listener for the like control: for logged-in users it calls the fragment's like or unlike
 * request, depending on the note's current likeState, and otherwise it shows the login dialog.
 */
package com.zenmetec.traveler.community.view

import android.view.View
import android.widget.TextView

import com.zenmetec.traveler.common.manager.DialogManager
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.community.dto.TravelNoteDto

/**
 *  @description 点赞状态监听
 */
class LikeClickListener(private val adapter: TravelNotesBinderAdapter,
                        private val model: TravelNoteDto,
                        private val position: Int) : View.OnClickListener {

    override fun onClick(view: View) {

        if (InfoManager.isLogin()) {
            with(adapter.fragment) {
                // A likeState of 0 makes the tap a like, and any other value makes it an unlike.
                if (model.likeState == 0) {
                    // The clicked view is cast to TextView, so this listener has to be attached to
                    // a TextView or the cast throws.
                    requestLike(view as TextView, model, position)
                } else {
                    requestunLike(view as TextView, model, position)
                }
            }
        } else {
            DialogManager.getLoginDialog(adapter.fragment.mContext).show()
        }
    }
}
