/*
 * Shares a travel note through WeChat by setting a title on the fragment's mWXWebShareQo, then
 * calling WXUtil.
 */
package com.zenmetec.traveler.community.view

import android.view.View

import com.zenmetec.traveler.common.util.WXUtil
import com.zenmetec.traveler.community.dto.TravelNoteDto

/**
 * @description 分享
 */
class ShareClickListener(private val adapter: TravelNotesBinderAdapter,
                         private val model: TravelNoteDto,
                         private val position: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        with(adapter.fragment) {
            // The title joins the author's nickname and the note's location into a fixed Chinese
            // sentence and is set before shareUrl is called.
            mWXWebShareQo.title = model.nickname + "在" + model.location + "发布了动态，快来看吧！"
            WXUtil.shareUrl(mContext)
        }
    }
}
