/*
 * Binds AttachmentDto items to thumbnails loaded through GlideUtil and opens a preview on tap. The
 * host is given by one of the secondary constructors as either a Fragment or an Activity, and the
 * matching GlideUtil or PreviewMediaUtil call is chosen from whichever field is set. Items of
 * IMAGE type open an image preview over the whole list; items of VIDEO type open a video preview
 * of that one url.
 */
package com.zenmetec.traveler.common.adapter

import android.app.Activity
import android.view.View

import androidx.fragment.app.Fragment

import com.zenmetec.traveler.common.R
import com.zenmetec.traveler.common.dto.AttachmentDto
import com.zenmetec.traveler.common.myenum.AttachmentEnum
import com.zenmetec.traveler.common.util.PreviewMediaUtil
import com.jalrivio.mvvmframex.base.recyclerview.BaseAdapter
import com.jalrivio.mvvmframex.base.utils.GlideUtil

import kotlinx.android.synthetic.main.item_attachment.view.*

import java.util.ArrayList

public class AttachmentAdapter(list: ArrayList<AttachmentDto>) :
    BaseAdapter<AttachmentDto>(list, R.layout.item_attachment) {

    /**
     * Each secondary constructor sets only one of these two fields; the primary constructor sets
     * neither, so no image loads and taps do nothing.
     */
    private var mFragment: Fragment? = null
    private var mActivity: Activity? = null
    /**
     * This is the same list handed to BaseAdapter, so image previews see the list the adapter
     * displays.
     */
    private var mList: ArrayList<AttachmentDto> = list

    constructor(fragment: Fragment, list: ArrayList<AttachmentDto>) : this(list) {
        mFragment = fragment
    }

    constructor(activity: Activity, list: ArrayList<AttachmentDto>) : this(list) {
        mActivity = activity
    }

    override fun onBindViewHolder(itemView: View, model: AttachmentDto, position: Int) {
        mFragment?.apply {
            GlideUtil.setFragmentImage(this, model.url, itemView.iv_image, 0)
        }
        mActivity?.apply {
            GlideUtil.setActivityImage(this, model.url, itemView.iv_image, 0)
        }
        // Only VIDEO items show the duration label; the view is reset here because item views are
        // recycled.
        itemView.tv_duration.visibility = if (model.type == AttachmentEnum.VIDEO.type) {
            View.VISIBLE
        } else {
            View.GONE
        }

        itemView.setOnClickListener {
            // The preview receives position as an index into mList, so it opens at the tapped item
            // even though mList can also hold videos.
            if (model.type == AttachmentEnum.IMAGE.type) {
                mFragment?.apply {
                    PreviewMediaUtil.previewFragmentImage(this, position, mList)
                }
                mActivity?.apply {
                    PreviewMediaUtil.previewActivityImage(this, position, mList)
                }
            }
            // A type that is neither IMAGE nor VIDEO does nothing on tap.
            if (model.type == AttachmentEnum.VIDEO.type) {
                mFragment?.apply {
                    PreviewMediaUtil.previewFragmentVideo(this, model.url)
                }
                mActivity?.apply {
                    PreviewMediaUtil.previewActivityVideo(this, model.url)
                }
            }
        }
    }
}
