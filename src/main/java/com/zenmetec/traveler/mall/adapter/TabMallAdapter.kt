/*
 * Shows attachments in the mall tab. Each row is either an inline video player or an image loaded
 * through Glide and tied to the given fragment.
 */
package com.zenmetec.traveler.mall.adapter

import android.view.View
import androidx.fragment.app.Fragment
import com.zenmetec.traveler.common.dto.AttachmentDto
import com.zenmetec.traveler.common.myenum.AttachmentEnum
import com.zenmetec.traveler.common.util.FileTypeUtil
import com.zenmetec.traveler.mall.R
import com.jalrivio.mvvmframex.base.recyclerview.BaseAdapter
import com.jalrivio.mvvmframex.base.utils.GlideUtil
import kotlinx.android.synthetic.main.item_mall.view.*

/**
 * 精品展示: images through Glide, videos in an inline player that the tab pauses and releases.
 */
class TabMallAdapter(private val fragment: Fragment, list: List<AttachmentDto>) :
    BaseAdapter<AttachmentDto>(list, R.layout.item_mall) {

    override fun onBindViewHolder(itemView: View, model: AttachmentDto, position: Int) {
        // A row counts as a video when FileTypeUtil finds an MP4 URL or when its type equals the
        // video attachment type; either test alone is enough.
        val isVideo = FileTypeUtil.isMp4(model.url) || model.type == AttachmentEnum.VIDEO.type
        // Visibility is set on every bind, so a recycled row that held a video hides the player
        // when it shows an image.
        itemView.video_player.visibility = if (isVideo) View.VISIBLE else View.GONE
        if (isVideo) {
            itemView.video_player.setUp(model.url, true, "")
        } else {
            GlideUtil.setFragmentImage(fragment, model.url, itemView.iv_image, 0)
        }
    }
}
