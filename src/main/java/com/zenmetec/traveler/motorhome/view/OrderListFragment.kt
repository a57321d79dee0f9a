/*
 * Shows one tab of the user's motorhome rental orders as a paged list and runs the actions each
 * order's state allows: pay, cancel, delete, change dates, renew, request a refund, view details
 * or scan to control the vehicle. Each row shows action buttons according to the order's state,
 * and a click is routed by the button's current label text. The requests share query objects held
 * in fields: each handler fills the object just before its request reads it. Cancelling a paid
 * order and changing dates both first fetch a refund calculation and confirm it in a dialog before
 * the real request is sent. A date change can start a WeChat payment whose result comes back as a
 * WXPayEvent, and successful actions reload the list.
 */
package com.zenmetec.traveler.motorhome.view

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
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
import com.zenmetec.traveler.motorhome.dto.CalculateRefundDto
import com.zenmetec.traveler.motorhome.dto.OrderDto
import com.zenmetec.traveler.motorhome.myenum.OrderStateEnum
import com.zenmetec.traveler.motorhome.myenum.OrderTabEnum
import com.zenmetec.traveler.motorhome.qo.CalculateRefundQo
import com.zenmetec.traveler.motorhome.qo.CancelOrderQo
import com.zenmetec.traveler.motorhome.qo.ModifyOrderQo
import com.zenmetec.traveler.motorhome.qo.RefundQo
import com.zenmetec.traveler.motorhome.singleton.OrderStateMapSingleton
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.customview.dialog.EditDialog
import com.jalrivio.mvvmframex.base.customview.dialog.OnSureClickListener
import com.jalrivio.mvvmframex.base.customview.dialog.SureCancelDialog
import com.jalrivio.mvvmframex.base.recyclerview.BaseAdapter
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.rxhttp.PageList
import com.jalrivio.mvvmframex.base.utils.GlideUtil
import com.jalrivio.mvvmframex.base.utils.GsonUtil
import com.jalrivio.mvvmframex.base.view.BasePageListFragment
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.rxjava.rxlife.RxLife
import com.tamsiree.rxkit.RxTextTool
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import org.jetbrains.anko.startActivity

class OrderListFragment : BasePageListFragment<OrderDto>() {

    companion object {

        /**
         * Holds the device id of the last order whose vehicle-control button was tapped, set just
         * before the code scanner opens. It lives in the companion, so every instance shares it
         * and it outlives this fragment's view.
         */
        var mDeviceId = ""

        /**
         * The tab is stored under "mOrderTab", the same key onViewCreated reads back. The server
         * lists the orders a user rents and operates alike, so isCustomer changes nothing.
         */
        fun newInstance(orderTab: OrderTabEnum, isCustomer: Boolean = true): OrderListFragment {
            val fragment = OrderListFragment()
            val bundle = Bundle()
            bundle.putSerializable("mOrderTab", orderTab)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Selects which order states the list loads; ALL is replaced in onViewCreated by the tab
     * passed to newInstance.
     */
    private var mOrderTab = OrderTabEnum.ALL

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set before super.onViewCreated so that setup in the base class, including any first page
        // load through getObservablePageList, already sees this tab. The non-null cast throws if
        // the fragment was built without the "mOrderTab" argument.
        mOrderTab = arguments?.getSerializable("mOrderTab") as OrderTabEnum
        super.onViewCreated(view, savedInstanceState)

        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and
        // are registered again if it is recreated. On any pay event this checks the state of the
        // order whose payOrderId was last stored in mModifyOrderQo by showCalendar, or sends an
        // empty id if none was stored.
        LiveEventBus.get(WXPayEvent::class.java).observe(viewLifecycleOwner, object : Observer<WXPayEvent> {
            override fun onChanged(t: WXPayEvent?) {
                RequestManager.requestCheckOrderState(mContext, mModifyOrderQo.payOrderId ?: "")
            }

        })
        // The Boolean carried by this event is ignored; any post reloads the list from the server.
        LiveEventBus.get("EKEY_UPDATE_ORDER_LIST", Boolean::class.java)
            .observe(viewLifecycleOwner, object : Observer<Boolean> {
                override fun onChanged(t: Boolean?) {
                    request()
                }

            })
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        // Binds rows from the base class's mList, which the paged loading fills with results from
        // getObservablePageList.
        return object : BaseAdapter<OrderDto>(mList, R.layout.item_order) {
            override fun onBindViewHolder(itemView: View, model: OrderDto, position: Int) {
                itemView.findViewById<TextView>(R.id.tv_date).text =
                    DateUtil.toYearOfMinute(model.createTime)
                itemView.findViewById<TextView>(R.id.tv_state).text =
                    OrderStateMapSingleton.getInstance().getStateMap().get(model.state)
                GlideUtil.setContextImage(itemView.context, model.url, itemView.findViewById<QMUIRadiusImageView>(R.id.iv_image), 0)
                itemView.findViewById<TextView>(R.id.tv_title).text = model.title
                // Builds the price line as a plain prefix followed by DataUtil.getPrice(amount) in
                // orange at 1.33 times the size.
                RxTextTool.getBuilder("实付款：")
                    .append(DataUtil.getPrice(model.amount).toString())
                    .setForegroundColor(mContext.resources.getColor(R.color.orange_fb7319))
                    .setProportion(1.33f)
                    .into(itemView.findViewById(R.id.tv_price))

                itemView.findViewById<TextView>(R.id.tv_service)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            ActivityManager.go2Dial(mContext, model.contact)
                        }
                    })

                // Each branch sets every button's visibility because row views are recycled, so a
                // value left by an earlier binding must be overwritten. The labels set here are
                // what the click handlers below switch on.
                if (model.state == OrderStateEnum.STATE_ING.state) {
                    itemView.findViewById<TextView>(R.id.tv_operation1).text = "取消订单"
                    itemView.findViewById<TextView>(R.id.tv_operation1).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_operation2).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_pay).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_reason).visibility = View.GONE
                } else if (model.state == OrderStateEnum.STATE_CANCEL.state) {
                    itemView.findViewById<TextView>(R.id.tv_operation1).text = "删除订单"
                    itemView.findViewById<TextView>(R.id.tv_operation1).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_operation2).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_pay).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_reason).visibility = View.GONE
                } else if (model.state == OrderStateEnum.STATE_EXPIRE.state) {
                    itemView.findViewById<TextView>(R.id.tv_operation1).text = "删除订单"
                    itemView.findViewById<TextView>(R.id.tv_operation1).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_operation2).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_pay).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_reason).visibility = View.GONE
                } else if (model.state == OrderStateEnum.STATE_SUCCESS.state) {
                    itemView.findViewById<TextView>(R.id.tv_operation1).text = "取消订单"
                    itemView.findViewById<TextView>(R.id.tv_operation1).visibility = View.VISIBLE
                    // When the order has not yet been modified, modifyType 1 is written onto the
                    // model. showCalendar later sends that type, so the date change depends on
                    // this row having been bound first.
                    if (model.modifyOrder) {
                        itemView.findViewById<TextView>(R.id.tv_operation2).visibility = View.GONE
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_operation2).text = "修改时间"
                        itemView.findViewById<TextView>(R.id.tv_operation2).visibility = View.VISIBLE
                        model.modifyType = 1
                    }
                    itemView.findViewById<TextView>(R.id.tv_pay).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_reason).visibility = View.GONE
                } else if (model.state == OrderStateEnum.STATE_UNDERWAY.state) {
                    itemView.findViewById<TextView>(R.id.tv_operation1).text = "续租"
                    itemView.findViewById<TextView>(R.id.tv_operation1).visibility = View.VISIBLE
                    // Renewal reuses showCalendar with modifyType 2, which is how the refund
                    // calculation and the modify request tell it apart from a date change (type
                    // 1).
                    model.modifyType = 2
                    itemView.findViewById<TextView>(R.id.tv_operation2).text = "房车控制"
                    itemView.findViewById<TextView>(R.id.tv_operation2).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_pay).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_reason).visibility = View.GONE
                } else if (model.state == OrderStateEnum.STATE_FINISH.state) {
                    itemView.findViewById<TextView>(R.id.tv_operation1).text = "删除订单"
                    itemView.findViewById<TextView>(R.id.tv_operation1).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_operation2).text = "申请退款"
                    itemView.findViewById<TextView>(R.id.tv_operation2).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_pay).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_reason).visibility = View.GONE
                } else if (model.state == OrderStateEnum.REFUND_APPLY.state
                    || model.state == OrderStateEnum.REFUND_REJECT.state
                    || model.state == OrderStateEnum.REFUND_ING.state
                    || model.state == OrderStateEnum.REFUND_SUCCESS.state
                    || model.state == OrderStateEnum.REFUND_FAIL.state
                ) {
                    // While a refund is applied for or in progress, the first button is hidden.
                    // Rejected, succeeded and failed refunds can be deleted instead.
                    if (OrderStateEnum.REFUND_APPLY.state == model.state || OrderStateEnum.REFUND_ING.state == model.state) {
                        itemView.findViewById<TextView>(R.id.tv_operation1).visibility = View.GONE
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_operation1).text = "删除订单"
                        itemView.findViewById<TextView>(R.id.tv_operation1).visibility = View.VISIBLE
                    }
                    itemView.findViewById<TextView>(R.id.tv_operation2).text = "查看详情"
                    itemView.findViewById<TextView>(R.id.tv_operation2).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_pay).visibility = View.GONE
                    // Both reasons are optional; if both are empty, tv_reason is still shown, with
                    // empty text. The rejection reason starts with a newline so it sits on its own
                    // line below the refund reason.
                    val builder = RxTextTool.getBuilder("")
                    if (!TextUtils.isEmpty(model.refundReason)) {
                        builder.append("退款理由 ")
                            .append(model.refundReason)
                            .setForegroundColor(mContext.resources.getColor(R.color.black_1f))
                            .setProportion(0.86f)
                    }
                    if (!TextUtils.isEmpty(model.refundRejectReason)) {
                        builder.append("\n退款失败理由 ")
                            .append(model.refundRejectReason)
                            .setForegroundColor(mContext.resources.getColor(R.color.black_1f))
                            .setProportion(0.86f)
                    }
                    builder.into(itemView.findViewById<TextView>(R.id.tv_reason))
                    itemView.findViewById<TextView>(R.id.tv_reason).visibility = View.VISIBLE
                }
                // The listener is set on every row, but the pay button is visible only for
                // STATE_ING orders.
                itemView.findViewById<TextView>(R.id.tv_pay)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // The shared prepay and base order objects are overwritten on each
                            // tap. The base order is passed to PayActivity under "mBaseOrderQo",
                            // with the prepay object as its data.
                            mMotorHomePrepayOrderQo.payOrderId = model.payOrderId
                            mMotorHomePrepayOrderQo.rentOrderId = model.rentOrderId
                            mBaseOrderQo.orderType = OrderTypeEnum.RENT_CAR
                            mBaseOrderQo.totalPrice = model.amount
                            mBaseOrderQo.data = mMotorHomePrepayOrderQo
                            itemView.context.startActivity<PayActivity>(Pair("mBaseOrderQo", mBaseOrderQo))
                        }
                    })

                itemView.findViewById<TextView>(R.id.tv_operation1)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // Routing by displayed text means a label set in the binding above and
                            // its case here must stay identical, or the click does nothing.
                            when (itemView.findViewById<TextView>(R.id.tv_operation1).text) {
                                "取消订单" -> {
                                    mCancelOrderQo.rentOrderId = model.rentOrderId
                                    // A paid order is cancelled in two steps: a type 3 refund
                                    // calculation is shown in a dialog, and its confirm button
                                    // sets refundAmount and calls requestCancelOrder.
                                    if (OrderStateEnum.STATE_SUCCESS.state == model.state) {
                                        mCalculateRefundQo.type = 3
                                        mCalculateRefundQo.price = model.price
                                        mCalculateRefundQo.originalTakeTime = model.takeTime
                                        mCalculateRefundQo.originalReturnTime = model.returnTime
                                        mCancelOrderQo.payOrderId = model.payOrderId
                                        requestGetRefundAmount(true)
                                    }
                                    // An unpaid order is cancelled after a plain confirmation,
                                    // with no payOrderId or refundAmount left by an earlier paid
                                    // cancel.
                                    if (OrderStateEnum.STATE_ING.state == model.state) {
                                        mCancelOrderQo.payOrderId = ""
                                        mCancelOrderQo.refundAmount = 0
                                        SureCancelDialog(mContext)
                                            .title("确认取消订单？")
                                            .onSureListener(object : View.OnClickListener {
                                                override fun onClick(v: View) {
                                                    requestCancelOrder()
                                                }
                                            })
                                            .show()
                                    }
                                }
                                "删除订单" -> {
                                    SureCancelDialog(mContext)
                                        .title("确认删除订单？")
                                        .onSureListener(object : View.OnClickListener {
                                            override fun onClick(v: View) {
                                                // The id is captured when the row is bound, so the
                                                // delete targets this row's order even if
                                                // mCancelOrderQo was changed meanwhile.
                                                requestDeleteOrder(model.rentOrderId)
                                            }
                                        })
                                        .show()
                                }
                                "续租" -> {
                                    showCalendar(model)
                                }
                            }
                        }
                    })
                itemView.findViewById<TextView>(R.id.tv_operation2)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            when (itemView.findViewById<TextView>(R.id.tv_operation2).text) {
                                "修改时间" -> {
                                    showCalendar(model)
                                }
                                "查看详情" -> {
                                    itemView.context.startActivity<OrderDetailActivity>(Pair("rentOrderId", model.rentOrderId))
                                }
                                "申请退款" -> {
                                    EditDialog(mContext)
                                        .title("申请退款")
                                        .hint("请输入退款理由")
                                        .onSureListener(object : OnSureClickListener {
                                            // The entered reason is sent as typed, empty text
                                            // included; mRefundQo is filled only at confirm time,
                                            // so an earlier dialog's values are overwritten.
                                            override fun onSureClick(view: View, content: String) {
                                                mRefundQo.rentOrderId = model.rentOrderId
                                                mRefundQo.refundReason = content
                                                requestApplyRefund()
                                            }

                                        })
                                        .show()
                                }
                                "房车控制" -> {
                                    // The device id is stored before the scanner opens with
                                    // request code RC_CHECK, so whatever handles the scan result
                                    // can read it from the companion.
                                    mDeviceId = model.deviceId
                                    ActivityManager.go2ScanCode(mContext, ActivityManager.RC_CHECK)
                                }
                            }
                        }
                    })

                // Tapping anywhere else on the row opens the same detail screen as the detail
                // button.
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        itemView.context.startActivity<OrderDetailActivity>(Pair("rentOrderId", model.rentOrderId))
                    }
                })
            }
        }
    }

    /**
     * 选择日期
     */
    fun showCalendar(orderDto: OrderDto) {
        // On confirm, the chosen range fills both the refund calculation and the modify request,
        // and only the calculation is sent. Its dialog's confirm sends the modify request with the
        // amounts it returned.
        val pop = CalendarPop(mContext)
            .onSureListener(object : CalendarPop.SureClickListener {
                override fun onSureClick(startTime: Long, endTime: Long) {
                    // type comes from modifyType, which onBindViewHolder sets to 1 for a date
                    // change or 2 for a renewal.
                    mCalculateRefundQo.type = orderDto.modifyType
                    mCalculateRefundQo.price = orderDto.price
                    mCalculateRefundQo.originalTakeTime = orderDto.takeTime
                    mCalculateRefundQo.originalReturnTime = orderDto.returnTime
                    mCalculateRefundQo.modifyTakeTime = startTime
                    mCalculateRefundQo.modifyReturnTime = endTime

                    mModifyOrderQo.type = orderDto.modifyType
                    mModifyOrderQo.payOrderId = orderDto.payOrderId
                    mModifyOrderQo.rentOrderId = orderDto.rentOrderId
                    mModifyOrderQo.takeTime = startTime
                    mModifyOrderQo.returnTime = endTime

                    requestGetRefundAmount(false)
                }

            })
        // Anchored to the nested_footer view; if the fragment has no view yet, null is passed as
        // the anchor.
        pop.show(view?.let { it.findViewById<View>(R.id.nested_footer) })
    }

    /**
     * Filled by the refund dialog's confirm just before requestApplyRefund reads it.
     */
    val mRefundQo = RefundQo()

    /**
     * 申请退款
     */
    private fun requestApplyRefund() {
        // RxLife.toMain delivers results on the main thread and ends the subscription with this
        // fragment's lifecycle. The list is reloaded whether the server answers true or false;
        // only true shows the success toast.
        MotorHomeApi.applyRefund(mRefundQo)
            .to(RxLife.toMain(this))
            .subscribe(object : Consumer<Boolean> {
                override fun accept(t: Boolean) {
                    if (t) {
                        Toast.makeText(mContext, "申请退款成功", Toast.LENGTH_SHORT).show()
                    }
                    request()
                }

            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    // Error messages are shown unless blank or equal to "SUCCESS", a string the
                    // error path can carry when nothing went wrong. The other request methods use
                    // the same filter.
                    if (ErrorInfo(t).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(t).errorMsg, "SUCCESS")) {
                        Toast.makeText(mContext, ErrorInfo(t).errorMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    /**
     * 删除订单
     */
    private fun requestDeleteOrder(rentOrderId: String) {
        // On success the deleted order drops out of the list through a full reload, not a local
        // removal.
        MotorHomeApi.deleteOrder(rentOrderId)
            .to(RxLife.toMain(this))
            .subscribe(object : Consumer<Boolean> {
                override fun accept(t: Boolean) {
                    Toast.makeText(mContext, "删除订单成功", Toast.LENGTH_SHORT).show()
                    request()
                }

            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    if (ErrorInfo(t).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(t).errorMsg, "SUCCESS")) {
                        Toast.makeText(mContext, ErrorInfo(t).errorMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    /**
     * Shared by both cancel paths: the unpaid path clears payOrderId and refundAmount, and the
     * paid path sets them before requestCancelOrder sends this object.
     */
    val mCancelOrderQo = CancelOrderQo()

    /**
     * Filled either by the cancel handler (type 3, original times only) or by showCalendar (type 1
     * or 2, plus the new times) just before requestGetRefundAmount sends it.
     */
    val mCalculateRefundQo = CalculateRefundQo()

    /**
     * 计算退款金额
     */
    private fun requestGetRefundAmount(isCancelOrder: Boolean) {
        // isCancelOrder picks which request the dialog's confirm sends: true copies refundAmount
        // into mCancelOrderQo and cancels; false copies refundAmount and amount into
        // mModifyOrderQo and modifies.
        MotorHomeApi.getRefundAmount(mCalculateRefundQo)
            .to(RxLife.toMain(this))
            .subscribe(object : Consumer<CalculateRefundDto> {
                override fun accept(t: CalculateRefundDto) {
                    val sureCancelDialog = SureCancelDialog(mContext)
                        .title("温馨提示")
                        .content(
                            "应付金额：" + DataUtil.getPriceString(t.amount) + "\n" +
                                    "退款费率：" + t.rate + "\n" +
                                    "退款服务费：" + DataUtil.getPriceString(t.serviceFee) + "\n" +
                                    "退款金额：" + DataUtil.getPriceString(t.refundAmount)
                        )
                    // The confirm label follows the result: amount above zero asks to pay,
                    // otherwise refundAmount above zero asks to refund, otherwise a plain confirm.
                    // For example, amount 0 and refundAmount 5000 gives the refund label.
                    if (t.amount > 0) {
                        sureCancelDialog.sureText("确认支付")
                    } else if (t.refundAmount > 0) {
                        sureCancelDialog.sureText("确认退款")
                    } else {
                        sureCancelDialog.sureText("确认")
                    }
                    sureCancelDialog
                        .onSureListener(object : View.OnClickListener {
                            // The calculation result t is captured by this listener, so the
                            // amounts sent are the ones the dialog displayed.
                            override fun onClick(v: View) {
                                if (isCancelOrder) {
                                    mCancelOrderQo.refundAmount = t.refundAmount
                                    requestCancelOrder()
                                } else {
                                    mModifyOrderQo.refundAmount = t.refundAmount
                                    mModifyOrderQo.amount = t.amount
                                    requestModifyOrder()
                                }
                            }
                        })
                        .show()
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    if (ErrorInfo(t).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(t).errorMsg, "SUCCESS")) {
                        Toast.makeText(mContext, ErrorInfo(t).errorMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    /**
     * Filled by showCalendar and then by the refund dialog; its payOrderId is also what the
     * WXPayEvent observer sends to check the order state after payment.
     */
    val mModifyOrderQo = ModifyOrderQo()

    /**
     * 修改订单
     */
    private fun requestModifyOrder() {
        // The response body is untyped; it is serialised back to JSON and parsed as WXPayOrderDto,
        // and WeChat pay starts only if parsing gives a non-null object. No reload happens here;
        // the pay event observer handles the outcome.
        MotorHomeApi.modifyOrder(mModifyOrderQo)
            .to(RxLife.toMain(this))
            .subscribe(object : Consumer<Any> {
                override fun accept(t: Any) {
                    val wxPayOrderDto = GsonUtil.fromJson(
                        GsonUtil.toJson(t),
                        WXPayOrderDto::class.java
                    )
                    wxPayOrderDto?.let {
                        WXUtil.pay(mContext, wxPayOrderDto)
                    }
                }

            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    if (ErrorInfo(t).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(t).errorMsg, "SUCCESS")) {
                        Toast.makeText(mContext, ErrorInfo(t).errorMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    /**
     * 取消订单
     */
    private fun requestCancelOrder() {
        // Used by both cancel paths; on success a toast is shown and the list reloads so the
        // cancelled state appears.
        MotorHomeApi.cancelOrder(mCancelOrderQo)
            .to(RxLife.toMain(this))
            .subscribe(object : Consumer<Boolean> {
                override fun accept(t: Boolean) {
                    Toast.makeText(mContext, "取消订单成功", Toast.LENGTH_SHORT).show()
                    request()
                }

            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    if (ErrorInfo(t).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(t).errorMsg, "SUCCESS")) {
                        Toast.makeText(mContext, ErrorInfo(t).errorMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    /**
     * 构建 Observable
     */
    override fun getObservablePageList(): Observable<PageList<OrderDto>> {
        // pageNo and pageSize come from the base paging class, and the tab's states limit which
        // orders the server returns.
        return MotorHomeApi.getOrderList(mOrderTab.states, pageNo, pageSize)
    }

    /**
     * Reused by every pay tap; each tap overwrites the fields before PayActivity is started.
     */
    var mBaseOrderQo = BaseOrderQo()
    var mMotorHomePrepayOrderQo = MotorHomePrepayOrderQo()
}
