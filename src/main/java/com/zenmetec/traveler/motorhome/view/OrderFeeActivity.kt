/*
 * Shows a motorhome rental order's fee and pays it, choosing between account balance and
 * third-party payment. Every resume refreshes the order amount and rent order id from the order
 * detail. Tapping pay fetches the detail again, then the customer balance, and showPayDialog sets
 * the payment way on mMotorHomeOrderQo. A full-balance payment fetches the bill and then posts the
 * prepay order. A partial or zero balance hands the order to PayActivity with the remaining price.
 * mMotorHomeOrderQo is shared state: the detail and dialog steps must fill it before either
 * payment path reads it.
 */
package com.zenmetec.traveler.motorhome.view

import android.content.Context
import android.text.TextUtils
import android.widget.Toast

import com.zenmetec.traveler.common.api.CommonApi
import com.zenmetec.traveler.common.order.dto.MixedPayOrderDto
import com.zenmetec.traveler.common.order.myenum.OrderTypeEnum
import com.zenmetec.traveler.common.order.myenum.PayTypeEnum
import com.zenmetec.traveler.common.order.myenum.PayWayEnum
import com.zenmetec.traveler.common.order.qo.BaseOrderQo
import com.zenmetec.traveler.common.order.qo.MotorHomeOrderQo
import com.zenmetec.traveler.common.order.view.PayActivity
import com.zenmetec.traveler.motorhome.R
import com.zenmetec.traveler.motorhome.api.MotorHomeApi
import com.jalrivio.mvvmframex.base.customview.dialog.SureCancelDialog
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.rxjava.rxlife.RxLife

import kotlinx.android.synthetic.main.activity_order_fee.*

import org.jetbrains.anko.startActivity

import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

class OrderFeeActivity : BaseActivity() {
    private var mOrderId: String = ""

    private var mBaseOrderQo: BaseOrderQo = BaseOrderQo()
    private val mMotorHomeOrderQo: MotorHomeOrderQo = MotorHomeOrderQo()

    private var mTotalAmount: Int = 0

    private lateinit var mPayDialog: SureCancelDialog

    override fun getLayout(): Int {
        return R.layout.activity_order_fee
    }

    override fun init() {
        // The launching intent must carry "mOrderId"; without it the non-null assertion throws and
        // the screen fails to start.
        mOrderId = intent.getStringExtra("mOrderId")!!
        registerCloseEvent()
        // One dialog is reused across taps; each branch of showPayDialog sets its content again
        // before showing it.
        mPayDialog = SureCancelDialog(mContext).title("提示")
        tv_pay.setOnClickListener {
            requestOrderDetail(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshing here keeps mTotalAmount current when the user returns, for example from
        // PayActivity.
        requestOrderDetail(false)
    }

    /**
     * With isPay false this only refreshes mTotalAmount and the order id; with true it then checks
     * the balance, so the dialog always uses a fresh amount.
     */
    private fun requestOrderDetail(isPay: Boolean) {
        MotorHomeApi.getOrderDetail(mOrderId).to(RxLife.toMain(this)).subscribe({ detailDto ->
            mTotalAmount = detailDto.amount
            mMotorHomeOrderQo.orderId = detailDto.rentOrderId
            if (isPay) {
                requestCustomerInfo(mContext)
            }
        }) {
            // The error text is shown only when it is non-blank and is not "SUCCESS"; other
            // failures pass silently.
            if (!ErrorInfo(it).errorMsg.isBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS")) {
                Toast.makeText(mContext,
                        ErrorInfo(it).errorMsg,
                        Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Chooses balance, third-party or mixed payment depending on the balance
    private fun showPayDialog(balance: Int) {
        // The three checks are separate ifs: with a total of 500, a balance of 500 or more pays by
        // balance, 0 pays everything by third party, and 200 pays 300 by third party.
        if (balance >= mTotalAmount) {
            mMotorHomeOrderQo.paymentWay = PayWayEnum.BALANCE.type
            mMotorHomeOrderQo.paymentType = PayTypeEnum.BALANCE.type
            mPayDialog.content("您的余额充足，将使用余额支付")
                    .onSureListener {
                        requestGetBill()
                    }
                    .show()
        }
        if (balance == 0) {
            mMotorHomeOrderQo.paymentWay = PayWayEnum.NON_BALANCE.type
            mPayDialog.content("您的余额为0，将使用三方支付全部费用")
                    .sureText("去支付")
                    .onSureListener {
                        go2ThirdPay(balance)
                    }
                    .show()
        }
        if (balance in 1 until mTotalAmount) {
            mMotorHomeOrderQo.paymentWay = PayWayEnum.BOTH.type
            mPayDialog.content("您的余额不足，将使用三方支付剩余费用")
                    .sureText("去支付")
                    .onSureListener {
                        go2ThirdPay(balance)
                    }.show()
        }
    }

    private fun requestCustomerInfo(context: Context?) {
        // The context must be a BaseActivity, because the cast throws otherwise; RxLife binds the
        // request to that activity's lifecycle.
        CommonApi.getCustomerInfo().to(RxLife.toMain((context as BaseActivity))).subscribe({ customerInfo ->
            showPayDialog(customerInfo.balance)
        }) { throwable ->
            if (!ErrorInfo(throwable).errorMsg.isBlank() && !TextUtils.equals(ErrorInfo(throwable).errorMsg, "SUCCESS")) {
                Toast.makeText(context,
                        ErrorInfo(throwable).errorMsg,
                        Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun go2ThirdPay(balance: Int) {
        mBaseOrderQo.orderType = OrderTypeEnum.RENT_CAR
        // Only the part the balance cannot cover goes to PayActivity; a total of 500 with a
        // balance of 200 gives 300, and a zero balance gives the full 500.
        mBaseOrderQo.totalPrice = mTotalAmount - balance
        mBaseOrderQo.data = mMotorHomeOrderQo
        startActivity<PayActivity>("mBaseOrderQo" to mBaseOrderQo)
    }

    private fun requestGetBill() {
        // The bill response is ignored; only a successful bill request lets the balance payment go
        // ahead.
        CommonApi.getMotorHomeBill(mOrderId).to(RxLife.toMain(this)).subscribe({ _ ->
            requestPayByBalance()
        }) {
            if (!ErrorInfo(it).errorMsg.isBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS")) {
                Toast.makeText(mContext,
                        ErrorInfo(it).errorMsg,
                        Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun requestPayByBalance() {
        // The body is mMotorHomeOrderQo as JSON, carrying the order id and the balance payment way
        // and type set earlier.
        RxHttp.postJson(CommonApi.getMotorHomePrepayOrder())
                .addAll(GsonUtil.toJson(mMotorHomeOrderQo))
                .asResponse(MixedPayOrderDto::class.java)
                .to(RxLife.toMain(this))
                .subscribe({ mixedPayOrderDto ->
                    if (mixedPayOrderDto.isOrderFinished!!) {
                        // Only a finished order closes the screen; an unfinished result leaves it
                        // open without a message.
                        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show()
                        sendCloseEvent()
                        finish()
                    }
                }) {
                    if (!ErrorInfo(it).errorMsg.isBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg, "SUCCESS")) {
                        Toast.makeText(mContext, ErrorInfo(it).errorMsg, Toast.LENGTH_SHORT).show()
                    }
                }
    }
}
