/*
 * Shows a countdown for a cleaning session on one device and hosts the control list for that
 * session. init reads the device id and requests the clean time. On success, updateUI starts a
 * one-second timer that drives the progress bar and closes the screen when time runs out, then
 * loads ControlListFragment for the returned motorhome. On failure, the screen closes. Back
 * presses are held until the fragment says all its switches are off, and onDestroy cancels the
 * timer.
 */
package com.zenmetec.traveler.motorhome.view

import android.text.TextUtils
import android.widget.Toast
import com.billy.cc.core.component.CCUtil
import com.zenmetec.traveler.common.util.DataUtil
import com.zenmetec.traveler.motorhome.R
import com.zenmetec.traveler.motorhome.api.MotorHomeApi
import com.zenmetec.traveler.motorhome.dto.CleanTimeDto
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.rxjava.rxlife.RxLife
import java.util.Timer
import java.util.TimerTask

class CleanControlActivity : BaseActivity() {
    /**
     * Set in updateTimer and cancelled either when the countdown ends or in onDestroy.
     */
    var timer: Timer? = null
    override fun getLayout(): Int = R.layout.activity_clean_contrl

    override fun init() {
        // Falls back to an empty id when no navigation parameter was passed.
        deviceId = CCUtil.getNavigateParam(
            this@CleanControlActivity,
            "KEY_DEVICE_ID",
            ""

        )

        requestGetCleanTime()

    }
    private var deviceId = ""
    private fun requestGetCleanTime() {

        // Every error path finishes the activity; the toast appears only for a non-blank message
        // other than "SUCCESS".
        MotorHomeApi.getCleanTime(deviceId)
                    .to(RxLife.toMain(this@CleanControlActivity))
                        .subscribe(
                            { t ->
                                updateUI(t)
                            },
                            { t ->
                                if(!ErrorInfo(t).errorMsg.isNullOrBlank()&& !TextUtils.equals(ErrorInfo(t).errorMsg,"SUCCESS")) {
                                    Toast.makeText(
                                            mContext,
                                            ErrorInfo(t).errorMsg,
                                            Toast.LENGTH_SHORT
                                    ).show()
                                }
                                finish()
                            }
                        )
    }
    /**
     * Assigned only after a successful load, so onBackPressed must check isInitialized first.
     */
    private lateinit var mControlFragment:ControlListFragment
    private fun updateUI(cleanTimeDto: CleanTimeDto) {
        updateTimer(cleanTimeDto)
        mControlFragment = ControlListFragment.newInstance(cleanTimeDto.motorhomeId)
        supportFragmentManager.beginTransaction().replace(R.id.fl_fragment, mControlFragment).commit()

    }
    private fun updateTimer(cleanTimeDto: CleanTimeDto) {
        // Length in whole seconds, e.g. endAt minus createAt of 90500 ms gives 90, which becomes
        // the bar's max.
        var restTime =  (cleanTimeDto.endAt - cleanTimeDto.createAt) / 1000
        val pb_time = findViewById<QMUIProgressBar>(R.id.pb_timer)
        pb_time.setMaxValue(restTime.toInt())
        var per = 0
        timer = Timer()
        // The first tick runs at once, so with 90 s the bar reaches 90 on the 90th tick and the
        // 91st tick cancels the timer and finishes.
        timer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // TimerTask runs on a background thread, so view and toast work is posted to the
                // UI thread.
                this@CleanControlActivity.runOnUiThread { // 更新进度条
                    if (restTime > 0) {
                        per++
                        restTime--
                        val pb_time = findViewById<QMUIProgressBar>(R.id.pb_timer)
                        pb_time.setProgress(per)
                    } else {
                        if (timer != null) timer?.cancel()
                        Toast.makeText(
                                this@CleanControlActivity,
                                "清洁时间结束",
                                Toast.LENGTH_SHORT
                        ).show()
                        finish()
                    }
                }
            }
        }, 0, 1000) // 设置任务计划，立即开始并每隔一秒钟执行一次

        findViewById<QMUIProgressBar>(R.id.pb_timer).setTextSize(80)
        findViewById<QMUIProgressBar>(R.id.pb_timer).setQMUIProgressBarTextGenerator(object : QMUIProgressBar.QMUIProgressBarTextGenerator {
            override fun generateText(progressBar: QMUIProgressBar?, value: Int, maxValue: Int): String {
                // Shows the remaining time, not elapsed time; with max 90 and value 15, 75 is
                // split into 1 minute and 15 seconds.
                return String.format(
                    getString(R.string.minutes_seconds),
                    DataUtil.formatFirst0((maxValue - value) / 60L),
                    DataUtil.formatFirst0((maxValue - value) % 60L)
                )
            }
        }
        )

    }

    /**
     * Without the cancel, later ticks would keep touching views and calling finish after
     * destruction.
     */
    override fun onDestroy() {
      if(timer!=null)
          timer?.cancel()
        timer = null
        super.onDestroy()
    }

    override fun onBackPressed() {

        // Back works if loading never finished or all switches are off; otherwise the press is
        // ignored.
        if(!::mControlFragment.isInitialized || (mControlFragment.checkAllSwitchIsOff()))
            super.onBackPressed()

    }

}
