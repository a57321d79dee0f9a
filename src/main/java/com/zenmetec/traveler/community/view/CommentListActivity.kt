/*
 * Shows the paged comments of one travel note, which arrives in the intent, and lets the user post
 * a new comment or delete one of their own. The base page-list activity supplies the adapter via
 * getAdapter and the data via getObservablePageList. A header view and a footer with an input box
 * are added around the list. Deleting runs tap more icon, popup, confirm dialog, request. Every
 * successful create or delete resets pageNo to 1 and calls request() so the list reloads from the
 * first page.
 */
package com.zenmetec.traveler.community.view

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.zenmetec.traveler.common.customview.Avatar
import com.zenmetec.traveler.common.customview.BaseListPop
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.common.util.DateUtil
import com.zenmetec.traveler.community.R
import com.zenmetec.traveler.community.api.CommunityApi
import com.zenmetec.traveler.community.dto.CommentDto
import com.zenmetec.traveler.community.dto.TravelNoteDto
import com.zenmetec.traveler.community.myenum.MoreEnum
import com.zenmetec.traveler.community.qo.CreateCommentQo
import com.zenmetec.traveler.community.qo.DeleteCommentQo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.customview.Header
import com.jalrivio.mvvmframex.base.customview.dialog.SureCancelDialog
import com.jalrivio.mvvmframex.base.recyclerview.BaseAdapter
import com.jalrivio.mvvmframex.base.recyclerview.OnItemClickListener
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.rxhttp.PageList
import com.jalrivio.mvvmframex.base.view.BasePageListActivity
import com.rxjava.rxlife.RxLife
import com.tamsiree.rxkit.RxKeyboardTool

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer

/**
 * The two query objects are reused for every request. Their note-level fields are filled once in
 * onCreate, and only the per-action fields change later.
 */
class CommentListActivity : BasePageListActivity<CommentDto>() {
    private lateinit var mHeader: Header
    private lateinit var mDeleteCommentDialog: SureCancelDialog
    private lateinit var moreSelectPop: BaseListPop
    private lateinit var commentAdapter: BaseQuickAdapter<CommentDto, BaseViewHolder>
    private lateinit var itemData: TravelNoteDto
    private val createCommentQo = CreateCommentQo()

    private val deleteCommentQo = DeleteCommentQo()
    private val moreList: ArrayList<MoreEnum> = ArrayList()

    override fun hasHeader(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The launching intent must carry a TravelNoteDto under "itemData", or this cast throws.
        // It is read before super.onCreate so that itemData is already set if the base class
        // builds the adapter or loads a page from there.
        itemData = intent.getSerializableExtra("itemData") as TravelNoteDto
        super.onCreate(savedInstanceState)
        mHeader = findViewById(R.id.header)
        mHeader.setTitle(R.string.comment)
        // This uses commentAdapter, which is only assigned in getAdapter. That must therefore have
        // run during super.onCreate, or the lateinit access throws.
        initTravelDetailHeader()
        initFooter()
        createCommentQo.ownerId = itemData.id
        createCommentQo.toUsername = itemData.username
        deleteCommentQo.ownerId = itemData.id
        initMorePop()
        // Confirming this dialog is the only path that calls requestDeleteComment.
        mDeleteCommentDialog = SureCancelDialog(mContext).title(R.string.delete_comment_hint).onSureListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                requestDeleteComment()
            }
        })
    }

    /**
     * 页脚
     */
    private fun initFooter() {
        val footerView = findViewById<FrameLayout>(R.id.nested_footer)
        footerView.addView(LayoutInflater.from(mContext).inflate(R.layout.layout_comments_footer, null))
        findViewById<TextView>(R.id.tv_send).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                requestSendComment()
            }
        })
        // Opens the keyboard on the input box as soon as the screen is built.
        RxKeyboardTool.showSoftInput(mContext, findViewById<EditText>(R.id.et_content))
    }

    private fun initMorePop() {
        moreList.clear()
        // The popup offers a single action, so the list is cleared first to keep DELETE from being
        // added twice.
        moreList.add(MoreEnum.DELETE)

        moreSelectPop = object : BaseListPop(mContext) {
            override fun getAdapter(): RecyclerView.Adapter<*> {
                return object : BaseAdapter<MoreEnum>(moreList, R.layout.item_single_choice_pop) {
                    override fun onBindViewHolder(itemView: View, model: MoreEnum, position: Int) {
                        itemView.findViewById<TextView>(R.id.tv_apk).text = model.text
                    }
                }.setOnItemClickListener(object : OnItemClickListener<MoreEnum> {
                    override fun onItemClick(view: View?, position: Int, model: MoreEnum) {
                        // The isShowing check stops a second tap from stacking another show call
                        // on an already visible dialog.
                        if (MoreEnum.DELETE == model && !mDeleteCommentDialog.isShowing) {
                            mDeleteCommentDialog.show()
                        }
                        moreSelectPop.dismiss()
                    }
                })
            }
        }
    }

    private fun requestDeleteComment() {
        // itemData is set when a row's more icon is tapped in convert. By the time the user
        // confirms, it holds the comment that was tapped.
        val commentDto = moreSelectPop.itemData as CommentDto
        // ownerId was set in onCreate, so only the comment's user id changes per delete.
        deleteCommentQo.commentUserId = commentDto.commentUserId
        CommunityApi.deleteComment(deleteCommentQo)
            .to(RxLife.toMain(this))
            .subscribe(Consumer { result: Boolean? ->
                // 刷新列表
                pageNo = 1
                request()
            },
                Consumer { throwable ->
                    if (!ErrorInfo(throwable).errorMsg.isNullOrBlank() && !TextUtils.equals(ErrorInfo(throwable).errorMsg, "SUCCESS")) {
                        Toast.makeText(mContext, ErrorInfo(throwable).errorMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            )
    }

    private fun requestSendComment() {
        // Only a truly empty field is rejected. Whitespace-only text passes and is sent.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_content).getText())) {
            Toast.makeText(this, "请填写评论内容", Toast.LENGTH_SHORT).show()
            return
        }
        createCommentQo.content = findViewById<EditText>(R.id.et_content).getText().toString()
        CommunityApi.createComment(createCommentQo)
            .to(RxLife.toMain(this))
            .subscribe(Consumer { result: Long? ->
                findViewById<EditText>(R.id.et_content).setText("")
                RxKeyboardTool.hideSoftInput(this)
                // 刷新列表
                pageNo = 1
                request()
            },
                    Consumer { throwable ->
                        if (!ErrorInfo(throwable).errorMsg.isNullOrBlank() && !TextUtils.equals(ErrorInfo(throwable).errorMsg, "SUCCESS")) {
                            Toast.makeText(mContext, ErrorInfo(throwable).errorMsg, Toast.LENGTH_SHORT).show()
                        }
                    }
                )
    }

    /**
     * 头部
     */
    private fun initTravelDetailHeader() {
        val headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_comments_header, null)
        commentAdapter.addHeaderView(headerView)

        // 刷新游记详情
        val liveKey = LiveEventBus.get("EKEY_REFRESH_TRAVELNOTESDETAIL", TravelNoteDto::class.java)
        // The note is posted on the bus key "EKEY_REFRESH_TRAVELNOTESDETAIL" so that any observer
        // of that key can refresh its view of this note.
        liveKey.post(itemData)
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        commentAdapter = object : BaseQuickAdapter<CommentDto, BaseViewHolder>(R.layout.item_comment_list, mList) {
            override fun convert(holder: BaseViewHolder, item: CommentDto) {

                holder.itemView.run {
                    // 渲染控件
                    findViewById<Avatar>(R.id.iv_avatar).setAvatar(item.avatarUrl, InfoManager.isCompanyRole(item.roles))
                    // The nickname is shown when present, otherwise the username.
                    findViewById<TextView>(R.id.tv_name).text = if (!TextUtils.isEmpty(item.nickName)) item.nickName else item.fromUsername
                    findViewById<TextView>(R.id.tv_date).text = DateUtil.toYearOfMinute(item.commentDate)
                    findViewById<TextView>(R.id.tv_content).text = item.content

                    // The more icon, and with it the delete path, is visible only on comments
                    // whose fromUsername matches the logged-in user. For example, user "a" sees it
                    // on their own rows but not on rows from "b".
                    findViewById<ImageView>(R.id.iv_more).visibility = if (item?.fromUsername == InfoManager.getUserName()) View.VISIBLE else View.GONE

                    // 设置点击事件
                    findViewById<ImageView>(R.id.iv_more).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            moreSelectPop.itemData = item
                            if (!moreSelectPop.isShowing) {
                                // The popup is anchored to the page header, not to the tapped row.
                                moreSelectPop.show(mHeader, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                            }
                        }
                    })
                }
            }
        }
        return commentAdapter
    }

    override fun onDestroy() {
        // The dialog is dismissed before the activity goes away so its window is not left attached
        // to a destroyed activity.
        if (mDeleteCommentDialog.isShowing) {
            mDeleteCommentDialog.dismiss()
        }
        super.onDestroy()
    }

    override fun getObservablePageList(): Observable<PageList<CommentDto>> {
        // Pages are fetched by the base's current pageNo and pageSize, scoped to this note's id.
        return CommunityApi.getComments(pageNo, pageSize, itemData.id)
    }
}
