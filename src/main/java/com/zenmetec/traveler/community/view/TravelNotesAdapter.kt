/*
 * Binds each travel note row: author avatar, name and time, follow button, text, a three-column
 * attachment grid, location, panorama link, like, comment, share and more controls. Each clickable
 * control gets its own listener object, given this adapter, the note and its position. On the
 * fragment's PLAN list a check box shows and a tap on the row itself is handled as well.
 */
package com.zenmetec.traveler.community.view

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.zenmetec.traveler.common.adapter.AttachmentAdapter
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.common.util.DateUtil
import com.zenmetec.traveler.community.R
import com.zenmetec.traveler.community.dto.TravelNoteDto
import com.zenmetec.traveler.community.myenum.TravelNotesListEnum
import com.jalrivio.mvvmframex.base.recyclerview.BaseAdapter
import kotlinx.android.synthetic.main.item_travel_notes.view.*

/**
 * The click listeners of a note row know its adapter under this name.
 */
typealias TravelNotesBinderAdapter = TravelNotesAdapter

/**
 * A note row of [fragment]'s list, each control joined to its click listener; the check box shows
 * on the 规划 list only.
 */
class TravelNotesAdapter(val fragment: TravelNotesFragment, list: ArrayList<TravelNoteDto>, layoutId: Int) :
    BaseAdapter<TravelNoteDto>(list, layoutId) {

    override fun onBindViewHolder(itemView: View, model: TravelNoteDto, position: Int) {
        itemView.apply {
            iv_avatar.setAvatar(model.avatar, InfoManager.isCompanyRole(model.roles))
            iv_avatar.setOnClickListener(StartUserDetailClickListener(this@TravelNotesAdapter, model, position))
            tv_name.text = model.nickname
            tv_date.text = DateUtil.toYearOfMinute(model.createAt)
            // The follow button shows only when the current user does not follow the author
            // (attentionState 0) and the note is not the current user's own.
            tv_concern.visibility = if (model.attentionState == 0 && model.username != InfoManager.getUserName()) View.VISIBLE else View.GONE
            tv_concern.setOnClickListener(ConcernClickListener(this@TravelNotesAdapter, model, position))
            tv_content.text = model.content
            // A new grid manager and AttachmentAdapter are set on every bind, so a recycled row
            // shows this note's attachments rather than the previous note's.
            rv_attachment.layoutManager = GridLayoutManager(context, 3)
            rv_attachment.adapter = AttachmentAdapter(fragment, model.attachmentDtoList)
            tv_location.text = model.location
            tv_location.setOnClickListener(NavigateClickListener(tv_location, this@TravelNotesAdapter, model, position))
            // The panorama link is hidden when panoramaUrl is null or empty.
            tv_panorama.visibility = if (model.panoramaUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
            tv_panorama.setOnClickListener(PanoramaClickListener(tv_panorama, this@TravelNotesAdapter, model, position))
            tv_like.text = model.likeItNumber.toString()
            // likeState 0 picks the unlike icon and black_45 text; any other value picks the like
            // icon and red_db5f5f text.
            tv_like.setCompoundDrawablesWithIntrinsicBounds(if (model.likeState == 0) R.mipmap.unlike else R.mipmap.like, 0, 0, 0)
            tv_like.setTextColor(resources.getColor(if (model.likeState == 0) R.color.black_45 else R.color.red_db5f5f))
            tv_like.setOnClickListener(LikeClickListener(this@TravelNotesAdapter, model, position))
            tv_comment.text = "评论 ${model.commentNumber}"
            tv_comment.setOnClickListener(CommentClickListener(tv_comment, this@TravelNotesAdapter, model, position))
            tv_share.setOnClickListener(ShareClickListener(this@TravelNotesAdapter, model, position))
            tv_more.setOnClickListener(MoreClickListener(this@TravelNotesAdapter, model, position))
            val plan = fragment.mTypeEnum == TravelNotesListEnum.PLAN
            // The check box belongs to the plan list only; elsewhere it is hidden but still bound.
            cb_check.visibility = if (plan) View.VISIBLE else View.GONE
            // The checked state comes from the note's isChecked, so a recycled row shows this
            // note's choice.
            cb_check.isChecked = model.isChecked
            cb_check.setOnClickListener(ItemCheckClickListener(this@TravelNotesAdapter, model, position))
            // On the plan list a tap anywhere on the row is handled too, not only on the check
            // box.
            if (plan) setOnClickListener(ItemCheckRefreshClickListener(this@TravelNotesAdapter, model, position))
        }
    }
}
