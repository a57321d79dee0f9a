/*
 * Drives the travel tab of the "my" page: it shows the user's moment, follower and fan counts and
 * routes taps to the matching screens. init wires the click handlers and subscribes to user info
 * on the EKEY_GET_USER_INFO bus channel, which shows or hides the clean entry. Each onResume, if
 * the user is logged in, it requests the travel sums, whose result fills the three counters, and
 * asks RequestManager for fresh user info.
 */
package com.zenmetec.traveler.community.view

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.zenmetec.traveler.common.dto.UserInfoDto
import com.zenmetec.traveler.common.manager.ActivityManager
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.common.manager.RequestManager
import com.zenmetec.traveler.community.R
import com.zenmetec.traveler.community.api.CommunityApi
import com.zenmetec.traveler.community.dto.TravelSumDto
import com.zenmetec.traveler.community.myenum.FollowFanEnum
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.view.BaseFragment
import com.rxjava.rxlife.RxLife

import org.jetbrains.anko.startActivity

/**
 * 我的页面-旅志 Fragment
 */
class MyTabTravelFragment: BaseFragment() {

    override fun getLayout() = R.layout.fragment_my_travel_detail

    /**
     * Uses requireView, so it must run only after the fragment's view exists.
     */
    override fun init() {
        // LiveEventBus接收信息
        LiveEventBus.get("EKEY_GET_USER_INFO", UserInfoDto::class.java)
            .observe(this, object : Observer<UserInfoDto?> {
                override fun onChanged(dto: UserInfoDto?) {
                    // dto may be null. The clean entry is shown only when
                    // InfoManager.getCleanerRole returns a non-null role for it.
                    requireView().findViewById<LinearLayout>(R.id.ll_clean).visibility = if (InfoManager.getCleanerRole(dto) == null) View.GONE else View.VISIBLE
                }
            })
        // 监听事件
        requireView().findViewById<TextView>(R.id.tv_travels_count).setOnClickListener {
            // 跳转旅行记录页面，带上个人的用户名
            mContext.startActivity<UserTravelDetailActivity>("username" to InfoManager.getUserName())
        }
        // The followers and fans handlers open the same activity and differ only in the
        // FollowFanEnum passed as "type".
        requireView().findViewById<TextView>(R.id.tv_followers_count).setOnClickListener {
            // 跳转关注列表
            mContext.startActivity<FollowersFansActivity>("type" to FollowFanEnum.FOLLOWERS, "username" to InfoManager.getUserName())
        }
        requireView().findViewById<TextView>(R.id.tv_fans_count).setOnClickListener {
            // 跳转粉丝列表
            mContext.startActivity<FollowersFansActivity>("type" to FollowFanEnum.FANS, "username" to InfoManager.getUserName())
        }
        // The scan is started with the ActivityManager.RC_CLEAN request code.
        requireView().findViewById<LinearLayout>(R.id.ll_clean).setOnClickListener {
            // 扫码
            ActivityManager.go2ScanCode(mContext, ActivityManager.RC_CLEAN)
        }
        requireView().findViewById<ConstraintLayout>(R.id.cl_like_collect).setOnClickListener {
            // 跳转点赞收藏页面
            mContext.startActivity<LikeCollectTabActivity>()
        }
        requireView().findViewById<ConstraintLayout>(R.id.cl_message).setOnClickListener {
            // 跳转我的消息
            mContext.startActivity<MessageActivity>()
        }
    }

    /**
     * The counts refresh on every resume, and only while logged in. When logged out, the text
     * views keep whatever they showed before.
     */
    override fun onResume() {
        // 更新统计信息
        if (InfoManager.isLogin()) {
            requestTravelSum()
            RequestManager.requestUserInfo(mContext)
        }
        super.onResume()
    }

    /**
     * 统计数字查询
     */
    private fun requestTravelSum(){
        // If getTravelSum returns null, the ?. chain skips the request. RxLife.toMain delivers
        // results on the main thread and ties the subscription to this fragment.
        CommunityApi.getTravelSum(InfoManager.getUserName())
            ?.to(RxLife.toMain(this))
            ?.subscribe ({
                updateTravelSumInfo(it)
            }, {
                // A toast appears only when the error message is non-blank and is not the literal
                // "SUCCESS". An empty message shows nothing.
                if (ErrorInfo(it).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS")){
                    Toast.makeText(mContext, ErrorInfo(it).errorMsg, Toast.LENGTH_SHORT).show()
                }
            })
    }

    private fun updateTravelSumInfo(travelSumDto: TravelSumDto){
        // Each number fills the format placeholder of its string resource. For example,
        // momentNumber 12 is inserted into R.string.travels_count.
        requireView().findViewById<TextView>(R.id.tv_travels_count)?.apply { text = String.format(mContext.getString(R.string.travels_count), travelSumDto.momentNumber) }
        requireView().findViewById<TextView>(R.id.tv_followers_count)?.apply { text = String.format(mContext.getString(R.string.followers_count), travelSumDto.attentionNumber) }
        requireView().findViewById<TextView>(R.id.tv_fans_count)?.apply { text = String.format(mContext.getString(R.string.fans_count), travelSumDto.fansNumber) }
    }
}
