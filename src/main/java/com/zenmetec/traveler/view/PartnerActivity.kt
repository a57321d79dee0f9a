/*
 * Plays one remote recruitment video with a local thumbnail and with the fullscreen button hidden.
 * Playback follows the activity lifecycle: it pauses in onPause, resumes in onResume, and every
 * GSY player is released in onDestroy.
 */
package com.zenmetec.traveler.view

import android.view.View
import android.widget.ImageView

import com.zenmetec.traveler.R
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlinx.android.synthetic.main.activity_partner.*

class PartnerActivity : BaseActivity() {
    override fun getLayout(): Int = R.layout.activity_partner
    override fun init() {
        videoPlayer.setUp("https://app-host.example/files/storagegroup/M00/4D/B3/wKgBCmBZXl6AIsufAMSlIWWInjU914.mp4"
            , true, "合伙招募")
        val placeHolderImg: ImageView = ImageView(this)
        placeHolderImg.scaleType = ImageView.ScaleType.FIT_CENTER
        placeHolderImg.setImageResource(R.drawable.partner_thumb)
        videoPlayer.thumbImageView = placeHolderImg
        videoPlayer.fullscreenButton.visibility = View.GONE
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
        // Callbacks are cleared before going back, so the player reports nothing more while the
        // screen closes.
        videoPlayer.setVideoAllCallBack(null)
        super.onBackPressed()
    }
}
