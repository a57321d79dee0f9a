/*
 * Shows one motorhome rental order, loaded by the id passed in the intent, and offers the actions
 * that fit its state. requestOrderDetail fetches the order and hands it to updateDetail, which
 * fills the views, picks the button labels and rebinds every click handler to that freshly loaded
 * order. Changing dates, renewing and cancelling a paid order first fetch a fee breakdown into
 * query objects held as fields. Only confirming that breakdown sends the modify or cancel request.
 * Successful actions, the payment-event observer and the end of the pay countdown all reload
 * through the same fetch-and-redraw path.
 */
package com.zenmetec.traveler.motorhome.view

import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer

import com.zenmetec.traveler.common.customview.CalendarPop
import com.zenmetec.traveler.common.manager.ActivityManager
import com.zenmetec.traveler.common.manager.RequestManager
import com.zenmetec.traveler.common.order.dto.WXPayOrderDto
import com.zenmetec.traveler.common.order.event.WXPayEvent
import com.zenmetec.traveler.common.order.myenum.OrderTypeEnum
import com.zenmetec.traveler.common.order.qo.BaseOrderQo
import com.zenmetec.traveler.common.order.qo.MotorHomePrepayOrderQo
import com.zenmetec.traveler.common.order.view.PayActivity
import com.zenmetec.traveler.common.util.DataUtil
import com.zenmetec.traveler.common.util.DateUtil
import com.zenmetec.traveler.common.util.WXUtil
import com.zenmetec.traveler.motorhome.R
import com.zenmetec.traveler.motorhome.api.MotorHomeApi
import com.zenmetec.traveler.motorhome.dto.OrderDetailDto
import com.zenmetec.traveler.motorhome.myenum.OperatorEnum
import com.zenmetec.traveler.motorhome.myenum.OrderStateEnum
import com.zenmetec.traveler.motorhome.qo.CalculateRefundQo
import com.zenmetec.traveler.motorhome.qo.CancelOrderQo
import com.zenmetec.traveler.motorhome.qo.ModifyOrderQo
import com.zenmetec.traveler.motorhome.qo.RefundQo
import com.zenmetec.traveler.motorhome.singleton.OrderStateMapSingleton
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.customview.dialog.EditDialog
import com.jalrivio.mvvmframex.base.customview.dialog.OnSureClickListener
import com.jalrivio.mvvmframex.base.customview.dialog.SureCancelDialog
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.utils.GlideUtil
import com.jalrivio.mvvmframex.base.utils.GsonUtil
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.rxjava.rxlife.RxLife
import com.tamsiree.rxkit.RxTextTool

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_order_detail.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class OrderDetailActivity : BaseActivity() {

    /**
     * Stays empty when the intent has no "rentOrderId" extra; every detail fetch uses this id.
     */
    private var mRentOrderId: String = ""
    /**
     * The pay countdown; each reload replaces it, as a cancelled java.util.Timer rejects any
     * further scheduling.
     */
    private var mPayTimer: Timer = Timer()
    /**
     * The query objects are created once and reused. Each click overwrites only the fields its
     * request needs, so a value set by an earlier action stays until something replaces it.
     */
    private val mRefundQo = RefundQo()
    private val mCancelOrderQo = CancelOrderQo()
    private val mCalculateRefundQo = CalculateRefundQo()
    /**
     * Besides feeding requestModifyOrder, its payOrderId is read by the payment-event observer in
     * init, and showCalendar is where it gets set.
     */
    private val mModifyOrderQo = ModifyOrderQo()
    private var mBaseOrderQo = BaseOrderQo()
    private var mMotorHomePrepayOrderQo = MotorHomePrepayOrderQo()
    /**
     * Holds the device id of the in-use order when a scan is launched, because the scan result
     * only arrives later in onActivityResult.
     */
    private var mDeviceId = ""

    override fun getLayout(): Int {
        return R.layout.activity_order_detail
    }

    override fun init() {
        // Uses a safe call and an elvis fallback, so a missing intent or extra yields an empty id
        // instead of a null.
        mRentOrderId = intent?.getStringExtra("rentOrderId") ?: ""
        requestOrderDetail()
        // The observer is tied to this activity's lifecycle. On every payment event it checks the
        // state of the last modify order's payOrderId, or an empty string if none was set, and
        // then reloads the screen.
        LiveEventBus.get(WXPayEvent::class.java).observe(this, Observer {
            RequestManager.requestCheckOrderState(mContext, mModifyOrderQo.payOrderId ?: "")
            requestOrderDetail()
        })
    }

    private fun requestOrderDetail() {
        // RxLife.toMain delivers the result on the main thread and binds the subscription to this
        // activity, so updateDetail can touch views directly.
        MotorHomeApi.getOrderDetail(mRentOrderId).to(RxLife.toMain(this)).subscribe ({
            updateDetail(it)
        },{
            // A toast appears only when the error text is non-blank and is not literally
            // "SUCCESS"; every request in this class filters errors the same way.
            if(ErrorInfo(it).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS"))
                mContext.toast(ErrorInfo(it).errorMsg)
        })
    }

    private fun updateDetail(orderDetailDto: OrderDetailDto) {
        // The label comes from a state map, so a state code missing from the map shows no text.
        tv_state.text = OrderStateMapSingleton.getInstance().stateMap.get(orderDetailDto.state)
        if(OrderStateEnum.STATE_ING.state==orderDetailDto.state){
            tv_rest_time.visibility= View.VISIBLE
            // The countdown only starts while expiredTime is still ahead. If it has already
            // passed, the view stays visible with whatever text it held before.
            var restTime = orderDetailDto.expiredTime
            if(restTime>System.currentTimeMillis()){
                // Example: expiredTime 90 000 ms ahead gives countTime 90 000. The first tick runs
                // at once and shows 89 000, and about 90 ticks later it reaches 0. The next tick
                // then cancels the timer and reloads.
                var countTime = restTime-System.currentTimeMillis()
                // Cancelling before replacing stops a reload from leaving two countdowns running
                // on the same view.
                mPayTimer.cancel()
                mPayTimer = Timer()
                mPayTimer.scheduleAtFixedRate(object : TimerTask() {
                    override fun run() {
                        // TimerTask runs on the timer's own thread. Hopping to the UI thread keeps
                        // view updates and the changes to captured countTime on one thread.
                        runOnUiThread {
                            if(countTime>0){
                                countTime-=1000
                                tv_rest_time.text = java.lang.String.format(mContext.getString(R.string.minutes_seconds), DateUtil.getMinutes(countTime), DateUtil.getSeconds(countTime))
                            } else{
                                mPayTimer.cancel()
                                requestOrderDetail()
                            }
                        }
                    }
                }, 0, 1000)
            }
        }else{
            tv_rest_time.visibility= View.GONE
        }

        GlideUtil.setContextImage(mContext,orderDetailDto.url,iv_car,0)
        tv_name.text = orderDetailDto.title
        // Only these two operator types restyle the tag; any other value leaves tv_type as it was.
        if (orderDetailDto.operatorType == OperatorEnum.HOTEL2.value){
            tv_type.setTextColor(resources.getColor(R.color.orange_ff6900))
            tv_type.background = resources.getDrawable(R.drawable.bg_orange_fff6f0_2radius)
            tv_type.text = OperatorEnum.HOTEL2.text
        } else if (orderDetailDto.operatorType == OperatorEnum.SELF2.value){
            tv_type.setTextColor(resources.getColor(R.color.primary))
            tv_type.background = resources.getDrawable(R.drawable.bg_blue_ecf3fd_2radius)
            tv_type.text = OperatorEnum.SELF2.text
        }
        tv_start_date.text = DateUtil.toYearOfMinute3(orderDetailDto.takeTime)
        tv_end_date.text = DateUtil.toYearOfMinute3(orderDetailDto.returnTime)
        // The duration is derived from the millisecond difference between return and pick-up
        // times.
        tv_duration.text = DateUtil.getDays(orderDetailDto.returnTime-orderDetailDto.takeTime)

        tv_pick_location.text = orderDetailDto.takeCarAddressDetail
        tv_return_location.text = orderDetailDto.returnCarAddressDetail

        // Builds three lines (unit price, days, and the paid label), then appends the paid amount
        // in orange at 1.14 times the text size.
        RxTextTool.getBuilder("¥"+DataUtil.getUnitPrice(orderDetailDto.price)+"\n"+orderDetailDto.days+"\n实付：")
            .append("¥"+ DataUtil.getUnitPrice(orderDetailDto.amount))
            .setForegroundColor(mContext.resources.getColor(R.color.orange_fa6400))
            .setProportion(1.14F)
            .into(tv_price)
        tv_pick_rule.setOnClickListener {
            startActivity<MotorHomeRuleTabActivity>()
        }
        tv_return_rule.setOnClickListener {
            startActivity<MotorHomeRuleTabActivity>()
        }

        tv_order.text = orderDetailDto.rentOrderId + "\n" + DateUtil.toYearOfMinute(orderDetailDto.createTime)

        // The labels written here are the exact strings the click handlers below match on, so a
        // label and its handler branch must change together. A state not listed leaves the buttons
        // as the previous load set them.
        when (orderDetailDto.state) {
            OrderStateEnum.STATE_ING.state -> {
                tv_operation1.text = "取消订单"
                tv_operation1.visibility= View.VISIBLE
                tv_operation2.visibility= View.GONE
                tv_pay.visibility= View.VISIBLE
            }
            OrderStateEnum.STATE_CANCEL.state -> {//已取消
                tv_operation1.text = "删除订单"
                tv_operation1.visibility= View.VISIBLE
                tv_operation2.visibility= View.GONE
                tv_pay.visibility= View.GONE
            }
            OrderStateEnum.STATE_EXPIRE.state -> {//已过期
                tv_operation1.text = "删除订单"
                tv_operation1.visibility= View.VISIBLE
                tv_operation2.visibility= View.GONE
                tv_pay.visibility= View.GONE
            }
            OrderStateEnum.STATE_SUCCESS.state -> {//待使用
                tv_operation1.text = "取消订单"
                tv_operation1.visibility= View.VISIBLE
                // A flag on the order hides the date change once the order has been modified.
                if (orderDetailDto.modifyOrder){//订单已修改，不可再改
                    tv_operation2.visibility= View.GONE
                } else {
                    tv_operation2.text = "修改时间"
                    tv_operation2.visibility= View.VISIBLE
                    // Type 1 marks a date change of an unused order. It lives on the DTO, and
                    // showCalendar copies it into both the fee and modify queries.
                    orderDetailDto.modifyType = 1
                }
                tv_pay.visibility= View.GONE
            }
            OrderStateEnum.STATE_UNDERWAY.state -> {//使用中
                tv_operation1.text = "续租"
                tv_operation1.visibility= View.VISIBLE
                // Type 2 marks a renewal, which also goes through showCalendar.
                orderDetailDto.modifyType = 2
                tv_operation2.text = "房车控制"
                tv_operation2.visibility= View.VISIBLE
                tv_pay.visibility= View.GONE
            }
            OrderStateEnum.STATE_FINISH.state -> {//已完成
                tv_operation1.text = "删除订单"
                tv_operation1.visibility= View.VISIBLE
                tv_operation2.text = "申请退款"
                tv_operation2.visibility= View.VISIBLE
                tv_pay.visibility= View.GONE
            }
            OrderStateEnum.REFUND_APPLY.state,OrderStateEnum.REFUND_REJECT.state
            ,OrderStateEnum.REFUND_ING.state,OrderStateEnum.REFUND_SUCCESS.state
            ,OrderStateEnum.REFUND_FAIL.state -> {//退款状态
                // Refunds under review or in progress offer no action; the other refund states can
                // be deleted.
                if (OrderStateEnum.REFUND_APPLY.state==  orderDetailDto.state
                    ||OrderStateEnum.REFUND_ING.state==  orderDetailDto.state){//退款审核中，退款中
                    tv_operation1.visibility= View.GONE
                }else{
                    tv_operation1.text = "删除订单"
                    tv_operation1.visibility= View.VISIBLE
                }

                tv_operation2.visibility= View.GONE
                tv_pay.visibility= View.GONE
            }
        }

        // Handlers are reassigned on each load, so they capture the latest orderDetailDto rather
        // than the one from the first load.
        tv_pay.setOnClickListener {
            // Fills the prepay query and wraps it in mBaseOrderQo as a rent-car order for the
            // total amount; PayActivity receives it as the "mBaseOrderQo" extra.
            mMotorHomePrepayOrderQo.payOrderId = orderDetailDto.payOrderId
            mMotorHomePrepayOrderQo.rentOrderId = orderDetailDto.rentOrderId
            mBaseOrderQo.apply {
                orderType = OrderTypeEnum.RENT_CAR
                totalPrice = orderDetailDto.amount
                data = mMotorHomePrepayOrderQo
            }
            startActivity<PayActivity>("mBaseOrderQo" to mBaseOrderQo)
        }

        tv_service.setOnClickListener {
            ActivityManager.go2Dial(mContext,orderDetailDto.contact)
        }

        tv_operation1.setOnClickListener {
            when{
                // A paid, unused order goes through a type-3 fee calculation before the cancel is
                // sent. An order awaiting payment is cancelled after a plain confirm, with only
                // rentOrderId set here.
                tv_operation1.text == "取消订单" ->{
                    mCancelOrderQo.rentOrderId = orderDetailDto.rentOrderId
                    if(OrderStateEnum.STATE_SUCCESS.state==orderDetailDto.state){
                        mCalculateRefundQo.type = 3
                        mCalculateRefundQo.price = orderDetailDto.price
                        mCalculateRefundQo.originalTakeTime = orderDetailDto.takeTime
                        mCalculateRefundQo.originalReturnTime = orderDetailDto.returnTime
                        mCancelOrderQo.payOrderId = orderDetailDto.payOrderId
                        requestGetRefundAmount(isCancelOrder = true)
                    }
                    if(OrderStateEnum.STATE_ING.state==orderDetailDto.state){
                        SureCancelDialog(mContext)
                                .title("确认取消订单？")
                                .onSureListener { requestCancelOrder() }
                                .show()
                    }
                }
                // Deletion is confirmed first; requestDeleteOrder closes the screen on success.
                tv_operation1.text == "删除订单" ->{
                    SureCancelDialog(mContext)
                        .title("确认删除订单？")
                        .onSureListener { requestDeleteOrder(orderDetailDto.rentOrderId) }
                        .show()
                }
                // A renewal reuses the date picker and relies on modifyType 2 set during
                // updateDetail.
                tv_operation1.text == "续租" ->{
                    showCalendar(orderDetailDto)
                }
            }
        }

        tv_operation2.setOnClickListener {
            when{
                tv_operation2.text == "修改时间" -> {
                    showCalendar(orderDetailDto)
                }
                // The entered reason and the order id fill mRefundQo just before the request, so
                // each submission carries the current order.
                tv_operation2.text == "申请退款" -> {
                    EditDialog(mContext)
                            .title("申请退款")
                            .hint("请输入退款理由")
                            .onSureListener(object : OnSureClickListener {
                                override fun onSureClick(view: View, content: String) {
                                    mRefundQo.rentOrderId = orderDetailDto.rentOrderId
                                    mRefundQo.refundReason = content
                                    requestApplyRefund()
                                }
                            })
                            .show()
                }
                tv_operation2.text == "房车控制" ->{
                    // The device id is stored before the scanner opens and is checked against the
                    // scanned code when the result comes back.
                    mDeviceId = orderDetailDto.deviceId
                    ActivityManager.go2ScanCode(mContext, ActivityManager.RC_CHECK)
                }
            }
        }
    }

    /**
     * The picker opens with the order's current dates selected and anchored to ll_bottom.
     * Confirming fills both queries but only requests the fee breakdown; the modify request waits
     * for the user to accept that breakdown.
     */
    private fun showCalendar(data: OrderDetailDto) {
        CalendarPop(mContext)
        .setSelctedDates(data.takeTime,data.returnTime)
        .onSureListener(object : CalendarPop.SureClickListener{
            override fun onSureClick(startTime: Long, endTime: Long) {
                mCalculateRefundQo.type = data.modifyType
                mCalculateRefundQo.price = data.price
                mCalculateRefundQo.originalTakeTime = data.takeTime
                mCalculateRefundQo.originalReturnTime = data.returnTime
                mCalculateRefundQo.modifyTakeTime = startTime
                mCalculateRefundQo.modifyReturnTime = endTime

                mModifyOrderQo.type = data.modifyType
                mModifyOrderQo.payOrderId = data.payOrderId
                mModifyOrderQo.rentOrderId = data.rentOrderId
                mModifyOrderQo.takeTime = startTime
                mModifyOrderQo.returnTime = endTime

                requestGetRefundAmount(isCancelOrder = false)
            }
        })
        .show(ll_bottom)
    }

    /**
     * 申请退款
     */
    private fun requestApplyRefund() {
        // The success toast depends on the returned flag, but the reload and the order-list
        // broadcast run whatever the flag is.
        MotorHomeApi.applyRefund(mRefundQo).to(RxLife.toMain(this@OrderDetailActivity)).subscribe ({
            if(it) mContext.toast("申请退款成功")
            requestOrderDetail()
            LiveEventBus.get<Boolean>("EKEY_UPDATE_ORDER_LIST").post(true)
        },{
            if(ErrorInfo(it).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS"))
                mContext.toast(ErrorInfo(it).errorMsg)
        })
    }

    /**
     * 删除订单
     */
    private fun requestDeleteOrder(id:String) {
        // The order-list broadcast still goes out after finish, since finish only schedules the
        // activity to close.
        MotorHomeApi.deleteOrder(id).to(RxLife.toMain(this@OrderDetailActivity)).subscribe ({
            mContext.toast("删除订单成功")
            finish()
            LiveEventBus.get<Boolean>("EKEY_UPDATE_ORDER_LIST").post(true)
        },{
            if(ErrorInfo(it).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS"))
                mContext.toast(ErrorInfo(it).errorMsg)
        })
    }

    /**
     * 获取取消订单、修改订单金额，生成费用明细
     */
    private fun requestGetRefundAmount(isCancelOrder:Boolean) {
        // The dialog shows the amount due, rate, service fee and refund amount from the server.
        MotorHomeApi.getRefundAmount(mCalculateRefundQo).to(RxLife.toMain(this@OrderDetailActivity)).subscribe ({ calculateRefundDto ->
            SureCancelDialog(mContext)
                    .title("温馨提示")
                    .content("应付金额：${DataUtil.getPriceString(calculateRefundDto.amount)}\n退款费率：${calculateRefundDto.rate}\n退款服务费：${DataUtil.getPriceString(calculateRefundDto.serviceFee)}\n退款金额：${DataUtil.getPriceString(calculateRefundDto.refundAmount)}")
                    .sureText(if (calculateRefundDto.amount>0) "确认支付" else if (calculateRefundDto.refundAmount>0) "确认退款"  else "确认")
                    .onSureListener {
                        // The same dialog serves both flows. The flag picks which query gets the
                        // server's figures and which request is sent.
                        if (isCancelOrder){
                            mCancelOrderQo.refundAmount = calculateRefundDto.refundAmount
                            requestCancelOrder()
                        } else {
                            mModifyOrderQo.refundAmount = calculateRefundDto.refundAmount
                            mModifyOrderQo.amount = calculateRefundDto.amount
                            requestModifyOrder()
                        }

                    }
                    .show()
        },{
            if(ErrorInfo(it).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS"))
                mContext.toast(ErrorInfo(it).errorMsg)
        })
    }

    /**
     * 修改订单
     */
    private fun requestModifyOrder() {
        MotorHomeApi.modifyOrder(mModifyOrderQo).to(RxLife.toMain(this@OrderDetailActivity)).subscribe ({
            // The response is converted to a WeChat pay order through JSON. When that yields an
            // object, payment starts. The screen reloads at once either way, and the payment-event
            // observer reloads again once payment reports back.
            val wxPayOrderDto = GsonUtil.fromJson(GsonUtil.toJson(it),WXPayOrderDto::class.java)
            if (wxPayOrderDto != null)
                WXUtil.pay(mContext,wxPayOrderDto)
            requestOrderDetail()
        },{
            if(ErrorInfo(it).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS"))
                mContext.toast(ErrorInfo(it).errorMsg)
        })
    }

    /**
     * 取消订单
     */
    private fun requestCancelOrder() {
        MotorHomeApi.cancelOrder(mCancelOrderQo).to(RxLife.toMain(this@OrderDetailActivity)).subscribe ({
            mContext.toast("取消订单成功")
            requestOrderDetail()
            LiveEventBus.get<Boolean>("EKEY_UPDATE_ORDER_LIST").post(true)
        },{
            if(ErrorInfo(it).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS"))
                mContext.toast(ErrorInfo(it).errorMsg)
        })
    }

    /**
     * 扫码结果：设备号一致时进入房车控制
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled scans and results without data are ignored.
        if (resultCode == RESULT_OK && null != data) {
            when (requestCode) {
                ActivityManager.RC_CHECK -> {
                    val deviceId = data.getStringExtra("codedContent")
                    // The scanned code must equal the stored device id; a null scan result never
                    // matches, so it toasts the mismatch.
                    if (mDeviceId!=deviceId){
                        toast("设备号不匹配")
                    } else {
                        startActivity<RentControlActivity>("deviceId" to deviceId)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // The countdown ends with the screen.
        mPayTimer.cancel()
        super.onDestroy()
    }
}
