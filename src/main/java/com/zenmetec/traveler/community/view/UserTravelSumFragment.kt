/*
 * Shows one user's travel summary (avatar, name, follow state, and counts of travels, followers
 * and fans) and lets the viewer follow or unfollow that user. The username comes from the fragment
 * arguments that newInstance stores. init loads the summary and loads it again whenever the
 * summary refresh event is posted. A follow or unfollow that succeeds reloads the summary and
 * posts a separate refresh event for note lists. Unfollowing goes through a confirmation dialog
 * that is built in onViewCreated.
 */
package com.zenmetec.traveler.community.view

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.community.R
import com.zenmetec.traveler.community.api.CommunityApi
import com.zenmetec.traveler.community.dto.TravelNoteDto
import com.zenmetec.traveler.community.dto.TravelSumDto
import com.zenmetec.traveler.community.myenum.FollowFanEnum
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.customview.dialog.SureCancelDialog
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.view.BaseFragment
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.fragment_user_travel_sum.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

class UserTravelSumFragment: BaseFragment() {

    private var mUsername: String = ""

    private lateinit var mDeleteConcernDialog: SureCancelDialog

    companion object {
        fun newInstance(username: String): UserTravelSumFragment {
            val fragment = UserTravelSumFragment()
            val bundle = Bundle()
            bundle.putString("username", username)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The fragment must carry a "username" argument, as newInstance provides; without it the
        // non-null assertion throws here.
        mUsername = arguments?.getString("username")!!
        super.onViewCreated(view, savedInstanceState)

        // Built after the base call, so it exists only once a view has been created; onDestroy
        // checks for that case.
        mDeleteConcernDialog = SureCancelDialog(mContext).title(R.string.delete_concern_hint)
            .onSureListener(View.OnClickListener {
                requestDeleteConcern()
            })

    }

    override fun getLayout(): Int {
        return R.layout.fragment_user_travel_sum
    }

    override fun init() {
        // Bound to the view's lifecycle owner, so the observer is dropped with the view; the
        // posted payload is ignored and only triggers a reload.
        LiveEventBus.get<TravelNoteDto>("EKEY_REFRESH_TRAVEL_SUM", TravelNoteDto::class.java).observe(viewLifecycleOwner, Observer {
            requestTravelSum()
        })
        requestTravelSum()
        tv_followers_count.setOnClickListener {
            mContext.startActivity<FollowersFansActivity>("type" to FollowFanEnum.FOLLOWERS
                , "username" to mUsername)
        }

        tv_fans_count.setOnClickListener {
            mContext.startActivity<FollowersFansActivity>("type" to FollowFanEnum.FANS
                , "username" to mUsername)
        }

    }

    private fun requestTravelSum() {
        // RxLife binds the request to this fragment's lifecycle and delivers the result on the
        // main thread.
        CommunityApi.getTravelSum(mUsername)?.to(RxLife.toMain(this))
            ?.subscribe({
                updateTravelSumInfo(it)
            }, {
                val errMsg = ErrorInfo(it).errorMsg
                // A toast appears only for a real message: a blank message or the literal
                // "SUCCESS" shows nothing.
                if (!errMsg.isBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS"))
                    Toast.makeText(mContext, ErrorInfo(it).errorMsg, Toast.LENGTH_SHORT).show()
            })
    }

    private fun updateTravelSumInfo(travelSumDto: TravelSumDto) {
        // An answer that arrives after the view is gone has nothing to show.
        if (view == null) return
        iv_avatar.setAvatar(travelSumDto.avatarUrl, InfoManager.isCompanyRole(travelSumDto.roles))
        tv_name.text = travelSumDto.nickName
        // A state of 0 means not followed and offers the follow action; any other value is treated
        // as already followed.
        if (travelSumDto.attentionState == 0) {
            tv_concern.text = getString(R.string.add_concern)
            tv_concern.background = mContext.resources.getDrawable(R.drawable.bg_primary_20radius)
            tv_concern.textColor = mContext.resources.getColor(R.color.white)
            tv_concern.textSize = 14f

            // The click listener is reassigned on every refresh, so it always matches the latest
            // follow state.
            tv_concern.setOnClickListener {
                requestConcernSb()
            }
        } else {
            // When the user is already followed, clicking asks for confirmation before
            // unfollowing.
            tv_concern.text = getString(R.string.concerned)
            tv_concern.background = mContext.resources.getDrawable(R.drawable.bg_gray_ea_20radius)
            tv_concern.textColor = mContext.resources.getColor(R.color.gray8)
            tv_concern.textSize = 12f

            tv_concern.setOnClickListener {
                // The check keeps repeated taps from opening the dialog twice.
                if (!mDeleteConcernDialog.isShowing)
                    mDeleteConcernDialog.show()
            }
        }
        // Each count fills a localized format string, e.g. a momentNumber of 5 is placed into the
        // travels_count1 pattern.
        tv_travels_count?.apply {
            val format = mContext.getString(R.string.travels_count1)
            text = String.format(format, travelSumDto.momentNumber)
        }
        tv_followers_count?.apply {
            val format = mContext.getString(R.string.followers_count1)
            text = String.format(format, travelSumDto.attentionNumber)
        }
        tv_fans_count?.apply {
            val format = mContext.getString(R.string.fans_count1)
            text = String.format(format, travelSumDto.fansNumber)
        }
    }

    private fun requestDeleteConcern() {
        CommunityApi.deleteConcernSb(mUsername).to(RxLife.toMain(this))
            .subscribe({
                // On success the summary is reloaded so the button flips to the follow state, and
                // note lists elsewhere are told to refresh.
                Toast.makeText(mContext, "取消关注成功", Toast.LENGTH_SHORT).show()
                requestTravelSum()
                LiveEventBus.get<Boolean>("EKEY_REFRESH_TRAVELNOTESLIST", Boolean::class.java).post(true)
            }, {
                val errMsg = ErrorInfo(it).errorMsg
                if (!errMsg.isBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS"))
                    Toast.makeText(mContext, ErrorInfo(it).errorMsg, Toast.LENGTH_SHORT).show()
            })
    }

    private fun requestConcernSb() {
        CommunityApi.concernSb(mUsername).to(RxLife.toMain(this))
            .subscribe({
                // Mirrors the unfollow path: a confirming toast, a summary reload, then the
                // note-list refresh event.
                Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show()
                requestTravelSum()
                LiveEventBus.get<Boolean>("EKEY_REFRESH_TRAVELNOTESLIST", Boolean::class.java).post(true)
            }, {
                val errMsg = ErrorInfo(it).errorMsg
                if (!errMsg.isBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS"))
                    Toast.makeText(mContext, ErrorInfo(it).errorMsg, Toast.LENGTH_SHORT).show()
            })
    }

    override fun onDestroy() {
        // Closes an open dialog before the fragment goes away; the initialization check covers a
        // fragment whose view was never created.
        if (::mDeleteConcernDialog.isInitialized && mDeleteConcernDialog.isShowing)
            mDeleteConcernDialog.dismiss()
        super.onDestroy()
    }

}
