/*
 * Counts down sixty seconds in one-second ticks on a TextView used as a resend-code button. Once
 * the caller starts it, each tick shows the remaining whole seconds in grey and blocks clicks.
 * When it finishes, the text switches to the get-again prompt in the primary color and clicks are
 * allowed again.
 */
package com.zenmetec.traveler.common.timer

import android.content.Context
import android.os.CountDownTimer
import android.widget.TextView
import com.zenmetec.traveler.common.R

class CodeTimer //倒计时的总时长， 以及回调的时间间隔
    (
    private val mContext: Context,
    /** 倒计时显示文案的TextView */
    private var mTextView: TextView
) : CountDownTimer(TOTAL_TIME, COUNT_TIME) {


    override fun onTick(millisUntilFinished: Long) {
        //倒计时的计算：获取当前毫秒转换为秒显示即可
        mTextView.text =
            String.format(mContext.getString(R.string.timer_second), millisUntilFinished / 1000)
        //计时过程显示
        mTextView.setTextColor(mContext.resources.getColor(R.color.gray6))
        // Blocking clicks while counting prevents a new request until onFinish turns them back on.
        mTextView.isClickable = false
    }


    override fun onFinish() {

        //显示可以重新点击发送验证码的文案
        mTextView.text = mContext.getString(R.string.get_again)
        mTextView.setTextColor(mContext.resources.getColor(R.color.primary))
        mTextView.isClickable = true
    }

    companion object {

        /**
         * 毫秒
         */
        private const val TOTAL_TIME: Long = 60000

        /**
         * 毫秒
         */
        private const val COUNT_TIME: Long = 1000

    }

}
