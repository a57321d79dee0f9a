/*
 * Opens another user's travel detail page when their avatar is tapped, for logged-in users only;
 * anyone else sees the login dialog.
 */
package com.zenmetec.traveler.community.view

import android.view.View

import com.zenmetec.traveler.common.manager.DialogManager
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.community.dto.TravelNoteDto

import org.jetbrains.anko.startActivity

/**
 *  @description 点击用户头像启动 其他用户行程详情
 */
class StartUserDetailClickListener(private val adapter: TravelNotesBinderAdapter,
                                   private val model: TravelNoteDto,
                                   private val position: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        with(adapter.fragment) {
            if (InfoManager.isLogin()) {
                // UserTravelDetailActivity receives the note author's username under "username"
                // and is started from the fragment's mContext.
                mContext.startActivity<UserTravelDetailActivity>("username" to model.username)
            } else {
                DialogManager.getLoginDialog(mContext).show()
            }
        }
    }
}
