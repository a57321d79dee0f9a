/*
 * Shows a paged list of users who either follow, or are followed by, the user named in the intent,
 * and lets the viewer follow or unfollow each one. The "type" extra sets the header title and
 * picks which CommunityApi page query runs. Each row's button either follows at once or, for users
 * already followed, opens one shared confirmation dialog that remembers the tapped row. After a
 * successful follow or unfollow, the list reloads from page 1 and a refresh event is posted on the
 * event bus.
 */
package com.zenmetec.traveler.community.view

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.zenmetec.traveler.common.customview.Avatar
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.community.R
import com.zenmetec.traveler.community.api.CommunityApi
import com.zenmetec.traveler.community.dto.FollowerFanDto
import com.zenmetec.traveler.community.myenum.FollowFanEnum
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.customview.Header
import com.jalrivio.mvvmframex.base.customview.dialog.SureCancelDialog
import com.jalrivio.mvvmframex.base.recyclerview.BaseAdapter
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.rxhttp.PageList
import com.jalrivio.mvvmframex.base.view.BasePageListActivity
import com.rxjava.rxlife.RxLife
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import org.jetbrains.anko.textColor

class FollowersFansActivity : BasePageListActivity<FollowerFanDto>(){
    /**
     * Set from the "type" extra; it picks both the header title and the list that is loaded.
     */
    private lateinit var mType: FollowFanEnum
    private var mUsername = ""
    /**
     * One dialog is reused for every row; its itemData holds the row to unfollow and is set just
     * before show().
     */
    private lateinit var mDeleteConcernDialog: SureCancelDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both extras are read before super.onCreate, so the fields are already set if base-class
        // setup asks for the adapter or the page query; a missing extra throws
        // NullPointerException and a wrong type throws ClassCastException.
        mType = intent.getSerializableExtra("type")!! as FollowFanEnum
        mUsername = intent.getStringExtra("username")!!
        super.onCreate(savedInstanceState)
        val header = findViewById<Header>(R.id.header)
        header.setTitle(mType.text)
        mDeleteConcernDialog = SureCancelDialog(mContext).title(R.string.delete_concern_hint)
            .onSureListener(View.OnClickListener {
                // Reads the row that the click handler in onBindViewHolder stored in itemData.
                requestDeleteConcern((mDeleteConcernDialog.itemData as FollowerFanDto).username)
            })
    }

    override fun getAdapter(): RecyclerView.Adapter<*>{
        return object : BaseAdapter<FollowerFanDto>(mList, R.layout.item_follower_fan) {
            override fun onBindViewHolder(
                itemView: View,
                model: FollowerFanDto,
                position: Int
            ) {
                val avatar = itemView.findViewById<Avatar>(R.id.iv_avatar)
                avatar.setAvatar(model.avatarUrl,InfoManager.isCompanyRole(model.roles))
                itemView.findViewById<TextView>(R.id.tv_name).text = model.nickName
                // attentionState 0 means not yet followed; any other value is drawn as followed.
                if ( model.attentionState == 0 ) {
                    itemView.findViewById<TextView>(R.id.tv_concern).text = getString(R.string.concern)
                    itemView.findViewById<TextView>(R.id.tv_concern).background = mContext.resources.getDrawable(R.drawable.all_line_primary_bg_white_15radius)
                    itemView.findViewById<TextView>(R.id.tv_concern).textColor = mContext.resources.getColor(R.color.primary)

                    itemView.findViewById<TextView>(R.id.tv_concern).setOnClickListener {
                        requestConcernSb(model.username)
                    }

                } else {
                    itemView.findViewById<TextView>(R.id.tv_concern).text = getString(R.string.concerned)
                    itemView.findViewById<TextView>(R.id.tv_concern).background = mContext.resources.getDrawable(R.drawable.bg_gray_ea_20radius)
                    itemView.findViewById<TextView>(R.id.tv_concern).textColor = mContext.resources.getColor(R.color.gray8)

                    itemView.findViewById<TextView>(R.id.tv_concern).setOnClickListener {
                        // The row is stored before showing because the sure listener reads it
                        // later; the isShowing check keeps repeated taps from showing the dialog
                        // twice.
                        mDeleteConcernDialog.itemData = model
                        if (!mDeleteConcernDialog.isShowing) {
                            mDeleteConcernDialog.show()
                        }
                    }
                }
            }

        }
    }

    private fun requestDeleteConcern(username: String) {
        CommunityApi.deleteConcernSb(username)
            .to(RxLife.toMain(this))
            .subscribe(Consumer {
                Toast.makeText(mContext, "取消关注成功", Toast.LENGTH_SHORT).show()
                // Reloads from the first page so the changed attention state is fetched again
                // rather than patched locally.
                pageNo = 1
                request()
                // Tells observers of this key to refresh their travel notes lists.
                LiveEventBus.get("EKEY_REFRESH_TRAVELNOTESLIST", Boolean::class.java).post(true)
            }, Consumer {
                val errorInfo = ErrorInfo(it)
                // An error toast appears only when the message is non-blank and isn't the literal
                // "SUCCESS"; otherwise the failure passes silently.
                if (errorInfo.errorMsg.isNotBlank() && TextUtils.equals(errorInfo.errorMsg, "SUCCESS").not()) {
                    Toast.makeText(mContext, errorInfo.errorMsg, Toast.LENGTH_SHORT).show()
                }
            })
    }

    internal fun requestConcernSb(username: String) {
        CommunityApi.concernSb(username)
            .to(RxLife.toMain(this))
            .subscribe(Consumer {
                Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show()
                // Same reload and broadcast as after unfollowing.
                pageNo = 1
                request()
                LiveEventBus.get("EKEY_REFRESH_TRAVELNOTESLIST", Boolean::class.java).post(true)
            }, Consumer {
                val errorInfo = ErrorInfo(it)
                if (errorInfo.errorMsg.isNotBlank() && TextUtils.equals(errorInfo.errorMsg, "SUCCESS").not()) {
                    Toast.makeText(mContext, errorInfo.errorMsg, Toast.LENGTH_SHORT).show()
                }
            })
    }

    override fun getObservablePageList(): Observable<PageList<FollowerFanDto>>? {
        // A when expression with no else must cover every FollowFanEnum value, so a new value
        // needs a branch here.
        return when (mType) {
            FollowFanEnum.FOLLOWERS -> CommunityApi.getFollowers(pageNo,pageSize,mUsername)
            FollowFanEnum.FANS -> CommunityApi.getFans(pageNo,pageSize,mUsername)
        }
    }

}
