/*
 * Opens the per-note "more" popup for logged-in users and shows the login dialog otherwise. It
 * stores the tapped note in the fragment's shared mMoreSelectPop, then sets the second menu entry
 * to collect or uncollect from the note's favoriteState. It refreshes the menu adapter before
 * showing the popup under the fragment's header view.
 */
package com.zenmetec.traveler.community.view

import android.view.Gravity
import android.view.View

import com.zenmetec.traveler.common.manager.DialogManager
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.community.R
import com.zenmetec.traveler.community.dto.TravelNoteDto
import com.zenmetec.traveler.community.myenum.MoreEnum
import com.zenmetec.traveler.community.myenum.TravelNotesListEnum

/**
 * @description 点击条目时，更多点击事件
 */
class MoreClickListener(private val adapter: TravelNotesBinderAdapter,
                        private val model: TravelNoteDto,
                        private val position: Int)
    : View.OnClickListener {

    override fun onClick(view: View) {
        with(adapter.fragment) {
            if (InfoManager.isLogin()) {
                // The popup is shared across rows, so the tapped note must be set before it shows
                // so that menu actions apply to that note.
                mMoreSelectPop.itemData = model

                //如果是自己发布的动态，不更新收藏选项
                if (!(mTypeEnum == TravelNotesListEnum.PUBLISHED && InfoManager.getUserName() == mUsername)) {
                    if (model.favoriteState == 0) {
                        // Index 1 of mMoreList holds the collect toggle: favoriteState 0 offers
                        // COLLECT, and any other value offers UNCOLLECT.
                        mMoreList[1] = MoreEnum.COLLECT
                    } else {
                        mMoreList[1] = MoreEnum.UNCOLLECT
                    }
                    //更新更多菜单适配器
                    mMoreAdapter.notifyDataSetChanged()
                }

                //未显示时才显示
                if (!mMoreSelectPop.isShowing) {
                    // Shown at the bottom of the fragment's header view, centred horizontally.
                    mMoreSelectPop.show(requireView().findViewById(R.id.header), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                }
            } else {
                DialogManager.getLoginDialog(mContext).show()
            }
        }
    }

}
