/*
 * Shows a paged list of messages that are either comments or likes, chosen by the MessageEnum
 * passed in the launching intent under "type". onCreate stores that type first, and then every
 * later step branches on it. Those steps are the header title, which user object and date each row
 * binds, and which CommunityApi call getObservablePageList returns. Tapping a row opens
 * CommentListActivity for the moment the message refers to.
 */
package com.zenmetec.traveler.community.view

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenmetec.traveler.common.adapter.AttachmentAdapter
import com.zenmetec.traveler.common.customview.Avatar
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.common.util.DateUtil
import com.zenmetec.traveler.community.R
import com.zenmetec.traveler.community.api.CommunityApi
import com.zenmetec.traveler.community.dto.MessageDto
import com.zenmetec.traveler.community.myenum.MessageEnum
import com.jalrivio.mvvmframex.base.customview.Header
import com.jalrivio.mvvmframex.base.recyclerview.BaseAdapter
import com.jalrivio.mvvmframex.base.recyclerview.OnItemClickListener
import com.jalrivio.mvvmframex.base.rxhttp.PageList
import com.jalrivio.mvvmframex.base.view.BasePageListActivity

import io.reactivex.rxjava3.core.Observable

import org.jetbrains.anko.startActivity

/**
 * 消息列表
 */
class MessageListActivity: BasePageListActivity<MessageDto>() {

    /**
     * 根据此type展示不同的内容
     */
    private lateinit var mType: MessageEnum

    override fun onCreate(savedInstanceState: Bundle?) {

        // The !! throws if the "type" extra is missing, and the cast throws if it is not a
        // MessageEnum. It is assigned before super.onCreate so that mType is already initialized
        // if the base class's setup calls getAdapter or getObservablePageList.
        mType = this.intent.getSerializableExtra("type")!! as MessageEnum

        super.onCreate(savedInstanceState)

        // Runs after super.onCreate, because findViewById needs the content view to be in place by
        // then.
        findViewById<Header>(R.id.header).setTitle(mType.text)
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        return object : BaseAdapter<MessageDto>(mList, R.layout.item_message){
            override fun onBindViewHolder(itemView: View, model: MessageDto, position: Int) {
                // COMMENT reads commentUsersDto and LIKE reads likeItUsersDto. The same type test
                // also picks the content text and the date below.
                val userDto = if (mType == MessageEnum.COMMENT) model.commentUsersDto else model.likeItUsersDto
                itemView.findViewById<Avatar>(R.id.iv_avatar).setAvatar(userDto.avatarUrl, InfoManager.isCompanyRole(model.roles))
                itemView.findViewById<TextView>(R.id.tv_name).text = userDto.nickName
                itemView.findViewById<TextView>(R.id.tv_content).text = if (mType == MessageEnum.COMMENT) userDto.content else "赞了你的旅行志"
                itemView.findViewById<TextView>(R.id.tv_date).text = DateUtil.toYearOfDay(if (mType == MessageEnum.COMMENT) userDto.commentDate else userDto.likeItDate)
                // Rows with no moment, or with an empty attachment list, show the tv_null
                // placeholder instead of an image list.
                if (model.listCityMomentDto == null || model.listCityMomentDto?.attachmentDtoList?.isEmpty() == true){
                    // Both branches set the visibility of both views so that a recycled row does
                    // not keep the previous item's state.
                    itemView.findViewById<RecyclerView>(R.id.rv_attachment).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_null).visibility = View.VISIBLE
                } else {
                    // 有图片类型
                    val list = arrayListOf(model.listCityMomentDto!!.attachmentDtoList[0])
                    // Only the first attachment is shown. It is wrapped in a one-element list, so
                    // a moment with 3 attachments still shows 1.
                    itemView.findViewById<RecyclerView>(R.id.rv_attachment).layoutManager = LinearLayoutManager(mContext)
                    itemView.findViewById<RecyclerView>(R.id.rv_attachment).adapter = AttachmentAdapter(this@MessageListActivity, list)
                    itemView.findViewById<RecyclerView>(R.id.rv_attachment).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_null).visibility = View.GONE
                }
            }
        }.setOnItemClickListener(object : OnItemClickListener<MessageDto>{
            override fun onItemClick(view: View?, position: Int, model: MessageDto) {
                // 跳转评论列表
                model.listCityMomentDto?.apply {
                    // The moment is passed under "itemData". A row whose listCityMomentDto is null
                    // does nothing when tapped.
                    startActivity<CommentListActivity>("itemData" to this)
                }
            }
        })
    }

    /**
     * 获取分页数据
     */
    override fun getObservablePageList(): Observable<PageList<MessageDto>> {
        // The when covers both enum values with no else, so a new MessageEnum value will not
        // compile until it gets a branch here. pageNo and pageSize come from the base class.
        return when(mType){
            MessageEnum.COMMENT -> CommunityApi.getMsgComments(pageNo, pageSize)
            MessageEnum.LIKE -> CommunityApi.getMsgLikes(pageNo, pageSize)
        }
    }
}
