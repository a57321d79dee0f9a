/*
 * Shows the prepayment summary for a motorhome rental and starts payment. The rental times,
 * motorhome and created order come from the intent extras in init(). The total is worked out once
 * and shared by the WeChat pay observer and the pay button. Pressing pay wraps the order ids in a
 * BaseOrderQo and opens PayActivity. Each WXPayEvent then asks for the order state, and only a
 * successful result opens PaySuccessActivity.
 */
package com.zenmetec.traveler.motorhome.view

import com.zenmetec.traveler.common.manager.RequestManager
import com.zenmetec.traveler.common.order.event.WXPayEvent
import com.zenmetec.traveler.common.order.myenum.OrderTypeEnum
import com.zenmetec.traveler.common.order.qo.BaseOrderQo
import com.zenmetec.traveler.common.order.qo.MotorHomePrepayOrderQo
import com.zenmetec.traveler.common.order.view.PayActivity
import com.zenmetec.traveler.common.util.DataUtil
import com.zenmetec.traveler.common.util.DateUtil
import com.zenmetec.traveler.motorhome.R
import com.zenmetec.traveler.motorhome.dto.CreateOrderDto
import com.zenmetec.traveler.motorhome.dto.MotorHomeDto
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import android.widget.TextView
import org.jetbrains.anko.startActivity

class PrepayOrderActivity : BaseActivity() {

    override fun getLayout(): Int {
        return R.layout.activity_prepay_order
    }

    private var mStartTime = 0L
    private var mEndTime = 0L
    private var mMotorHomeDto = MotorHomeDto()


    override fun init() {
        // Missing extras leave both times at 0L, so the duration and total come out for a
        // zero-length span.
        mStartTime = intent?.getLongExtra("startTime", 0L) ?: 0L
        mEndTime = intent?.getLongExtra("endTime", 0L) ?: 0L
        intent.getSerializableExtra("motorHomeDto")?.let {
            mMotorHomeDto = it as MotorHomeDto
        }
        intent.getSerializableExtra("createOrderDto")?.let {
            mCreateOrderDto = it as CreateOrderDto
        }

        // The total is the daily price times the day count. For example, a price of 300 with
        // getDaysCount giving 3 yields 900 before DataUtil.getPrice.
        val totalPrice = DataUtil.getPrice(mMotorHomeDto.price * DateUtil.getDaysCount(mEndTime - mStartTime))
        findViewById<TextView>(R.id.tv_price).text = "¥$totalPrice"

        //微信支付
        LiveEventBus.get(WXPayEvent::class.java).observe(this) { event ->
            RequestManager.requestCheckOrderState(mContext, mCreateOrderDto.payOrderId)
            // The order-state check above runs for every pay result, including cancel or failure.
            // Only ERR_OK moves on to the success screen.
            if (event.code == BaseResp.ErrCode.ERR_OK) {
                startActivity<PaySuccessActivity>("totalPrice" to totalPrice)
            }
        }

        findViewById<TextView>(R.id.tv_name).text = mMotorHomeDto.title
        findViewById<TextView>(R.id.tv_start_date).text =
            DateUtil.toYearOfMinute3(mStartTime)
        findViewById<TextView>(R.id.tv_end_date).text =
            DateUtil.toYearOfMinute3(mEndTime)
        findViewById<TextView>(R.id.tv_duration).text =
            DateUtil.getDays(mEndTime - mStartTime)
        findViewById<TextView>(R.id.tv_pick_location).text = mMotorHomeDto.takeCarAddressDetail
        findViewById<TextView>(R.id.tv_return_location).text =
            mMotorHomeDto.returnCarAddressDetail

        findViewById<TextView>(R.id.tv_pay).setOnClickListener {
            // The same query objects are reused on every tap, so each tap overwrites their fields.
            mMotorHomePrepayOrderQo.payOrderId = mCreateOrderDto.payOrderId
            mMotorHomePrepayOrderQo.rentOrderId = mCreateOrderDto.rentOrderId
            mBaseOrderQo.orderType = OrderTypeEnum.RENT_CAR
            // The amount is sent in hundredths, rounded, so float error loses no cent. For example,
            // 900.5 becomes 90050 and 19.99 becomes 1999.
            mBaseOrderQo.totalPrice = Math.round(totalPrice * 100).toInt()
            mBaseOrderQo.data = mMotorHomePrepayOrderQo
            startActivity<PayActivity>("mBaseOrderQo" to mBaseOrderQo)
        }
    }

    /**
     * This is declared below init(), but property initializers run at construction, before init().
     * The extra read in init() therefore replaces this default.
     */
    private var mCreateOrderDto = CreateOrderDto()
    private var mBaseOrderQo = BaseOrderQo()
    private var mMotorHomePrepayOrderQo = MotorHomePrepayOrderQo()
}
