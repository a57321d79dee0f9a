/*
 * Shows an instruction video beside a start button whose background pulses between two colours.
 * Tapping the button asks the server to start a photo shoot for the camera id passed in by
 * navigation. On success it opens the countdown screen with that camera id and the action id the
 * server returns. The video player follows the activity's lifecycle: it pauses and resumes with
 * the activity, and all players are released on destroy.
 */
package com.zenmetec.traveler.vr.view

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.billy.cc.core.component.CCUtil
import com.zenmetec.traveler.vr.R
import com.zenmetec.traveler.vr.api.VRApi
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.rxjava.rxlife.RxLife
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlinx.android.synthetic.main.activity_vr_instruction.*
import org.jetbrains.anko.startActivity

class VRInstructionActivity : BaseActivity() {

    private var cameraId: String = ""
    override fun getLayout(): Int = R.layout.activity_vr_instruction

    override fun init() {
        // Defaults to an empty string when the caller passes no camera id, and the start request
        // is still sent with that value.
        cameraId = CCUtil.getNavigateParam(this, "KEY_CAMERA_ID", "")

        videoPlayer.setUp("https://video.example/files/storagegroup/M00/4E/16/wKgBCmB2jhmAVUO2ACRP2FDDzJY997.mp4", true, "")
        videoPlayer.fullscreenButton.visibility = View.GONE
        videoPlayer.backButton.visibility = View.GONE
        videoPlayer.startPlayLogic()

        // Makes the start button pulse between blue and red
        val mObjectAnimator: ObjectAnimator = ObjectAnimator.ofInt(tv_start_photo, "backgroundColor",
                *intArrayOf(Color.parseColor("#0000ff"), Color.parseColor("#ff0000")))
        // ArgbEvaluator blends the two colours channel by channel; without it, ofInt would count
        // through the raw integers between them and flash unrelated colours.
        mObjectAnimator.setEvaluator(ArgbEvaluator())
        mObjectAnimator.duration = 1000
        mObjectAnimator.repeatCount = ValueAnimator.INFINITE
        // With INFINITE and REVERSE, each 1000 ms cycle runs blue to red, then the next runs red
        // back to blue, and this never stops on its own.
        mObjectAnimator.repeatMode = ValueAnimator.REVERSE
        mObjectAnimator.start()
        tv_start_photo.setOnClickListener {
            requestStartTakePhoto()
        }
    }

    private fun requestStartTakePhoto() {
        VRApi.startTakePhoto(cameraId)
                .to(RxLife.toMain(this))
                .subscribe({
                    startActivity<PhotoCountdownActivity>("cameraId" to cameraId,"actionId" to it.id)
                },{
                    // An error whose message is blank or exactly SUCCESS shows nothing; any other
                    // message is shown as a short toast.
                    if (ErrorInfo(it).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS")) {
                        Toast.makeText(mContext, ErrorInfo(it).errorMsg, Toast.LENGTH_SHORT).show()
                    }
                })
    }

    override fun onPause() {
        super.onPause()
        videoPlayer.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        videoPlayer.onVideoResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
    }

    override fun onBackPressed() {
        // Clears the player's callbacks before the activity finishes so that none are delivered to
        // it afterwards.
        videoPlayer.setVideoAllCallBack(null)
        super.onBackPressed()
    }
}
