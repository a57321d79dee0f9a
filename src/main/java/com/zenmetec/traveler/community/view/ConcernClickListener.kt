/*
 * Click listener for the follow control on a travel note: when logged in, it asks the adapter's
 * fragment to follow the note's author, and otherwise it shows the login dialog.
 */
package com.zenmetec.traveler.community.view

import android.view.View

import com.zenmetec.traveler.common.manager.DialogManager
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.community.dto.TravelNoteDto

/**
 * @description 关注点击监听
 */

class ConcernClickListener(private val adapter: TravelNotesBinderAdapter,
                           private val model: TravelNoteDto,
                           private val position: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        with(adapter.fragment) {
            if (InfoManager.isLogin()) {
                // The follow request is keyed by the author's username, not by the note.
                requestConcernSb(model.username)
            } else {
                DialogManager.getLoginDialog(mContext).show()
            }
        }
    }

}
