/*
 * Counts down `duration` seconds on a progress bar, then asks the server to stop taking photos and
 * opens the album screen with the result. A Timer posts one tick per second to the UI thread.
 * Either the last tick or a tap on stop calls requestStopTakePhoto, which cancels the timer before
 * it sends the request. The camera and action ids come in as intent extras and are passed on.
 */
package com.zenmetec.traveler.vr.view

import android.widget.Toast
import com.zenmetec.traveler.vr.R
import com.zenmetec.traveler.vr.api.VRApi
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.rxjava.rxlife.RxLife
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_photo_countdown.*
import org.jetbrains.anko.startActivity

class PhotoCountdownActivity : BaseActivity() {
    private val timer = Timer()
    private var cameraId = ""
    private var actionId = ""
    val duration = 10

    override fun getLayout(): Int {
        return R.layout.activity_photo_countdown
    }

    override fun init() {
        cameraId = intent.getStringExtra("cameraId") ?: ""
        actionId = intent.getStringExtra("actionId") ?: ""
        initTimer()
        tv_stop.setOnClickListener {
            requestStopTakePhoto()
        }
    }

    private fun initTimer() {
        pb_timer.maxValue = duration
        // The label shows the seconds left rather than the progress, so a progress of 3 out of 10
        // reads "7".
        pb_timer.qmuiProgressBarTextGenerator = QMUIProgressBar.QMUIProgressBarTextGenerator { progressBar, value, maxValue -> (maxValue - value).toString() }
        var progress = 0
        // The delay is 0 and the period is 1000 ms, so the first tick sets progress to 1 at once
        // and the tenth tick, about nine seconds in, reaches 10 and ends the countdown.
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    progress++
                    pb_timer.progress = progress
                    if (progress >= duration) {
                        requestStopTakePhoto()
                    }
                }
            }
        }, 0, 1000)
    }

    fun requestStopTakePhoto() {
        // Cancelling first keeps later ticks from sending the request again. A second cancel has
        // no effect.
        timer.cancel()
        VRApi.stopTakePhoto(actionId, cameraId)
                .to(RxLife.toMain(this))
                .subscribe({
                    // On success the response id goes on as the new actionId and opNumber goes on
                    // as payCount.
                    startActivity<AlbumActivity>(
                            "cameraId" to cameraId,
                            "actionId" to it.id,
                            "payCount" to it.opNumber)
                    finish()
                }, {
                    // Blank messages and "SUCCESS" are not shown. The timer is already cancelled,
                    // so only another tap on stop retries.
                    if (ErrorInfo(it).errorMsg.isNotBlank() && ErrorInfo(it).errorMsg != "SUCCESS") {
                        Toast.makeText(mContext, ErrorInfo(it).errorMsg, Toast.LENGTH_SHORT).show()
                    }
                })
    }

    override fun onDestroy() {
        // Leaving before the end stops the ticks with the screen.
        timer.cancel()
        super.onDestroy()
    }

}
