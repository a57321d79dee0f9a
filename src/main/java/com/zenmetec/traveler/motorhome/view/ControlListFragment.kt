/*
 * Shows a device's controls as a list and lets the user flip each one, then locks the tapped state
 * label behind a countdown before it can be tapped again. A tap builds a ControlTimer bound to
 * that row's label, writes the switch name and target value into the shared mChangeControlQo, and
 * sends the change request. For "车门锁" the countdown starts at once. For any other control, the
 * code polls the control list until the device reports the target value. The polling Timer is kept
 * in pollingTimer and cancelled on success, when polling gives up, or in onDestroy.
 * checkAllSwitchIsOff lets a caller refuse to leave while any non-lock switch still reads "True".
 */
package com.zenmetec.traveler.motorhome.view

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.zenmetec.traveler.motorhome.R
import com.zenmetec.traveler.motorhome.api.MotorHomeApi
import com.zenmetec.traveler.motorhome.dto.ControlDto
import com.zenmetec.traveler.motorhome.qo.ChangeControlQo
import com.jalrivio.mvvmframex.base.customview.dialog.SureCancelDialog
import com.jalrivio.mvvmframex.base.recyclerview.BaseAdapter
import com.jalrivio.mvvmframex.base.view.BaseUnPageListFragment
import com.rxjava.rxlife.RxLife
import io.reactivex.rxjava3.core.Observable
import java.util.Timer
import java.util.TimerTask
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.textColor

class ControlListFragment : BaseUnPageListFragment<ControlDto>() {
    /**
     * Assigned on every tap before startControlTimer reads it. Reading it before any tap throws
     * UninitializedPropertyAccessException.
     */
    lateinit var controlTimer: ControlTimer
    private var pollingTimer: Timer? = null
    private var mDeviceId: String = ""
    /**
     * One query object is reused for every tap. Its v is both the value sent and the value that
     * polling and startControlTimer compare against or copy.
     */
    private val mChangeControlQo = ChangeControlQo()

    companion object {
        // Serves as both the countdown step in milliseconds and the divisor that turns remaining
        // milliseconds into whole seconds.
        private const val COUNT_TIME = 1000L
        fun newInstance(deviceId: String): ControlListFragment {
            val fragment = ControlListFragment()
            val bundle = Bundle()
            // A String is Serializable, so the getString call in onViewCreated reads this value
            // back.
            bundle.putSerializable("deviceId", deviceId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Falls back to "" when there are no arguments or no key. It runs ahead of the super call
        // so the id is set before the base class's setup runs.
        mDeviceId = arguments?.getString("deviceId", "") ?: ""
        super.onViewCreated(view, savedInstanceState)

        // Keeps the loading dialog up during polling even if the user touches outside it.
        mLoadingDialog.setCanceledOnTouchOutside(false)
    }

    override fun getAdapter(): RecyclerView.Adapter<*> =
        object : BaseAdapter<ControlDto>(mList, R.layout.item_control) {
            override fun onBindViewHolder(itemView: View, model: ControlDto, position: Int) {
                itemView.findViewById<TextView>(R.id.tv_name).text = model.equipment
                // The label is "关闭" only for a non-lock control whose isOn is "True". The "车门锁"
                // row always shows "开启".
                itemView.findViewById<TextView>(R.id.tv_state).text =
                    if (model.equipment != "车门锁" && model.isOn == "True") "关闭" else "开启"

                itemView.findViewById<TextView>(R.id.tv_state).setOnClickListener {
                    // Duration is limitInterval seconds plus 50 ms. For example, 3 gives 3050 ms,
                    // so the immediate first onTick computes 3050/1000 = 3 rather than 2.
                    controlTimer = ControlTimer(
                        mContext,
                        itemView.findViewById<TextView>(R.id.tv_state),
                        model.limitInterval * 1000 + 50
                    )

                    mChangeControlQo.k = model.switchName
                    // Mirrors the label rule: "False" for a non-lock control that is on, otherwise
                    // "True". The lock is always sent "True".
                    mChangeControlQo.v =
                        if (model.equipment != "车门锁" && model.isOn == "True") "False" else "True"
                    requestModifyState()
                    // The lock gets no confirmation step; its countdown starts without waiting for
                    // the device to report.
                    if (model.equipment == "车门锁") {
                        startControlTimer(model)
                    } else {
                        startPolling(model)
                    }
                }
            }
        }

    // Polls every 2 s until the switch reports the requested state; gives up after 5 attempts
    private fun startPolling(model: ControlDto) {
        mLoadingDialog.show()
        var count = 0
        // Reuses a live Timer if one already exists.
        if (pollingTimer == null) pollingTimer = Timer()
        pollingTimer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the timer's background thread, so the counter, dialog and
                // toast are handled on the UI thread. count is a local captured by this task,
                // reset for each startPolling call.
                mContext.runOnUiThread {
                    count++
                    if (count < 6) {
                        // Ticks fire at 0, 2, 4, 6 and 8 s. Each tick fetches the whole list, and
                        // RxLife ties the result to the fragment's lifecycle on the main thread. A
                        // failed fetch is ignored but still uses up its tick.
                        MotorHomeApi.getControlList(mDeviceId)
                            .to(RxLife.toMain(this@ControlListFragment))
                            .subscribe({
                                it.filter { dto ->
                                    model.equipment == dto.equipment
                                }.forEach { dto ->
                                    if (dto.isOn == mChangeControlQo.v) {
                                        // Only the row whose equipment matches the tapped model is
                                        // checked against the target value.
                                        mLoadingDialog.dismiss()
                                        pollingTimer?.cancel()
                                        pollingTimer = null
                                        startControlTimer(model)
                                    }
                                }
                            }, {})
                    } else {
                        // Reached on the sixth tick, about 10 s after polling began.
                        mLoadingDialog.dismiss()
                        pollingTimer?.cancel()
                        pollingTimer = null
                        Toast.makeText(mContext, "操作失败，请稍后重试", Toast.LENGTH_SHORT).show()
                    }
                }
            }

        }, 0, 2000)
    }

    private fun startControlTimer(model: ControlDto) {
        // The confirmed target is written into the list's model. The countdown's final text is
        // derived from that new state: a non-lock switch turned on gets "关闭".
        model.isOn = mChangeControlQo.v
        controlTimer.mText =
            if (model.equipment != "车门锁" && model.isOn == "True") "关闭" else "开启"

        controlTimer.start()
    }

    override fun onDestroy() {
        // Polling ends with the screen.
        pollingTimer?.cancel()
        super.onDestroy()
    }

    override fun getObservableList(): Observable<List<ControlDto>> =
        MotorHomeApi.getControlList(mDeviceId)

    private fun requestModifyState() {
        // The response is not inspected. Success is judged only by polling, or not at all for the
        // lock.
        MotorHomeApi.changeControlState(mDeviceId, mChangeControlQo)
            .to(RxLife.toMain(this))
            .subscribe()
    }

    /**
     * Returns true for an empty list or when no non-lock control has isOn "True". A separate
     * dialog is shown for each control that is still on.
     */
    fun checkAllSwitchIsOff(): Boolean {
        var flag = true
        mList.filter {
            it.equipment != "车门锁"
        }.forEach {
            if (it.isOn == "True") {
                SureCancelDialog(mContext).title("无法退出")
                    .content("当前房车有控制开关未关闭，请关闭后再退出。")
                    .sureText("我知道了").cancelText("").show()

                flag = false
            }
        }
        return flag
    }

    /**
     * Counts down totalTime in one-second steps. While running, it shows the formatted countdown
     * in gray and blocks clicks. When it finishes, it restores mText, the primary color and
     * clickability.
     */
    inner class ControlTimer(
        private val mContext: Context,
        private var mTextView: TextView,
        totalTime: Long
    ) : CountDownTimer(totalTime, COUNT_TIME) {

        var mText = ""

        override fun onTick(millisUntilFinished: Long) {
            val tick = millisUntilFinished / COUNT_TIME
            // The last tick can fall under 1000 ms and compute 0. That tick is skipped so the
            // label never shows zero.
            if (tick > 0) {
                mTextView.text = java.lang.String.format(mContext.getString(R.string.control_timer), mText, tick)
                mTextView.textColor = mContext.resources.getColor(R.color.gray6)
                mTextView.isClickable = false
            }
        }

        override fun onFinish() {
            mTextView.text = mText
            mTextView.textColor = mContext.resources.getColor(com.zenmetec.traveler.common.R.color.primary)
            mTextView.isClickable = true
        }
    }

}
