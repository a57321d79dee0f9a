/*
 * Shows a checkout screen that lists payment types, lets the user pick one, and requests a prepay
 * order for the order passed in through the intent. onCreate reads the BaseOrderQo and builds the
 * header, footer and list. Picking a row writes the chosen PayTypeEnum into that shared
 * BaseOrderQo. The pay button runs pay(), which picks the prepay endpoint by order type, copies
 * the pay type's code into the order data, posts it as JSON and, for WeChat, hands the parsed
 * order to WXUtil.pay. The loading dialog that pay() shows is dismissed on a request error or when
 * a WXPayEvent arrives.
 */
package com.zenmetec.traveler.common.order.view

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.zenmetec.traveler.common.R
import com.zenmetec.traveler.common.api.CommonApi
import com.zenmetec.traveler.common.order.dto.MixedPayOrderDto
import com.zenmetec.traveler.common.order.dto.WXPayOrderDto
import com.zenmetec.traveler.common.order.event.WXPayEvent
import com.zenmetec.traveler.common.order.myenum.OrderTypeEnum
import com.zenmetec.traveler.common.order.myenum.PayTypeEnum
import com.zenmetec.traveler.common.order.qo.AgentOrderQo
import com.zenmetec.traveler.common.order.qo.BaseOrderQo
import com.zenmetec.traveler.common.order.qo.HotOrderQo
import com.zenmetec.traveler.common.order.qo.MotorHomePrepayOrderQo
import com.zenmetec.traveler.common.order.qo.RechargeOrderQo
import com.zenmetec.traveler.common.order.qo.SavePhotoOrderQo
import com.zenmetec.traveler.common.util.DataUtil
import com.zenmetec.traveler.common.util.WXUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.customview.Header
import com.jalrivio.mvvmframex.base.customview.dialog.LoadingDialog
import com.jalrivio.mvvmframex.base.recyclerview.BaseAdapter
import com.jalrivio.mvvmframex.base.recyclerview.OnItemClickListener
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.utils.GsonUtil
import com.jalrivio.mvvmframex.base.view.BaseUnPageListActivity
import com.rxjava.rxlife.RxLife
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import rxhttp.wrapper.param.RxHttp

class PayActivity : BaseUnPageListActivity<PayTypeEnum>() {
    /**
     * Assigned in getAdapter, so that must run before onCreate calls notifyDataSetChanged on it.
     */
    private lateinit var mPayAdapter: BaseAdapter<PayTypeEnum>

    /**
     * Shared order state: the list writes payType into it, and pay() reads orderType, payType and
     * data from it.
     */
    private var mBaseOrderQo = BaseOrderQo()

    private var mPrepayUrl = ""

    private lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The activity needs a serialized BaseOrderQo under this key; the cast throws if the extra
        // is absent or of another type.
        mBaseOrderQo = intent.getSerializableExtra("mBaseOrderQo") as BaseOrderQo

        loadingDialog = LoadingDialog(mContext)

        //接收微信支付结果
        LiveEventBus.get(
            WXPayEvent::class.java
        ).observe(this, object : Observer<WXPayEvent> {
            // Any WXPayEvent ends the wait, whatever its payload, because only the dialog is
            // touched here.
            override fun onChanged(value: WXPayEvent) {
                loadingDialog.dismiss()
            }
        })

        registerCloseEvent()

        findViewById<Header>(R.id.header).setTitle(getString(R.string.checkstand))

        initHeader()

        initFooter()

        // Lists every PayTypeEnum value except the one at index 0; with three values,
        // copyOfRange(1, 3) keeps indexes 1 and 2.
        mList.addAll(PayTypeEnum.values().copyOfRange(1, PayTypeEnum.values().size))
        mPayAdapter.notifyDataSetChanged()
    }

    private fun initFooter() {
        findViewById<FrameLayout>(R.id.nested_footer).addView(LayoutInflater.from(mContext).inflate(R.layout.activity_pay_footer, null))

        findViewById<TextView>(R.id.tv_pay).setOnClickListener {
            pay()
        }
    }

    private fun pay() {
        loadingDialog.show()

        //根据订单类型获取相应的预支付订单接口
        when (mBaseOrderQo.orderType) {
            // Each branch sets the endpoint and stores payType.type as paymentType on the order
            // data, which must be the matching QO class or the cast throws.
            OrderTypeEnum.AGENT -> {
                mPrepayUrl = CommonApi.getAgentPrepayOrder()
                (mBaseOrderQo.data as AgentOrderQo).paymentType = mBaseOrderQo.payType.type
            }
            OrderTypeEnum.HOT -> {
                mPrepayUrl = CommonApi.getHotPrepayOrder()
                (mBaseOrderQo.data as HotOrderQo).paymentType = mBaseOrderQo.payType.type
            }
            OrderTypeEnum.RECHARGE -> {
                mPrepayUrl = CommonApi.getRechargePrepayOrder()
                (mBaseOrderQo.data as RechargeOrderQo).paymentType = mBaseOrderQo.payType.type
            }
            // Deposit orders reuse RechargeOrderQo as their data type.
            OrderTypeEnum.PAY_DEPOSIT -> {
                mPrepayUrl = CommonApi.getPayDepositPrepayOrder()
                (mBaseOrderQo.data as RechargeOrderQo).paymentType = mBaseOrderQo.payType.type
            }
            // A safe cast is used here, so data of another type is posted without paymentType
            // being set.
            OrderTypeEnum.RENT_CAR -> {
                mPrepayUrl = CommonApi.getMotorHomePrepayOrder()
                (mBaseOrderQo.data as? MotorHomePrepayOrderQo)?.paymentType =
                    mBaseOrderQo.payType.type

            }
            OrderTypeEnum.VR -> {
                mPrepayUrl = CommonApi.getVRSavePhotoPrepayOrder()
                (mBaseOrderQo.data as SavePhotoOrderQo).paymentType = mBaseOrderQo.payType.type
            }

            else -> {
            }
        }

        // The request body is the order data serialized to JSON after paymentType was written
        // above, so that write must come first.
        RxHttp.postJson(mPrepayUrl)
            .addAll(rxhttp.wrapper.utils.GsonUtil.toJson(mBaseOrderQo.data))
            .asResponse(String::class.java)
            .to(RxLife.toMain(this))
            .subscribe(object : Consumer<String> {
                @Throws(Exception::class)
                override fun accept(result: String) {
                    var wxPayOrderDto: WXPayOrderDto?
                    val mixedPayOrderDto =
                        GsonUtil.fromJson(result, MixedPayOrderDto::class.java)
                    // A response may wrap the WeChat order in wxPayMpOrderResult; if that is
                    // missing, the whole response is parsed as a WXPayOrderDto instead.
                    wxPayOrderDto = mixedPayOrderDto?.wxPayMpOrderResult
                    if (wxPayOrderDto == null) {
                        wxPayOrderDto = GsonUtil.fromJson(result, WXPayOrderDto::class.java)
                    }
                    // Only WEI_CHAT starts a client payment; other types do nothing with the
                    // response.
                    when (mBaseOrderQo.payType) {
                        PayTypeEnum.WEI_CHAT -> {
                            WXUtil.pay(mContext, wxPayOrderDto!!)
                        }
                        else -> {

                        }
                    }
                }
            }, object : Consumer<Throwable> {
                @Throws(Exception::class)
                override fun accept(throwable: Throwable) {
                    loadingDialog.dismiss()

                    // A toast appears only when the error message is non-blank and is not the
                    // literal "SUCCESS".
                    if (!ErrorInfo(throwable).errorMsg
                            .isBlank() && !TextUtils.equals(
                            ErrorInfo(throwable).errorMsg,
                            "SUCCESS"
                        )
                    ) {
                        Toast.makeText(
                            mContext,
                            ErrorInfo(throwable).errorMsg,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
    }

    private fun initHeader() {
        findViewById<FrameLayout>(R.id.nested_header).addView(LayoutInflater.from(mContext).inflate(R.layout.activity_pay_header, null))
        // Fills the total_price format string with totalPrice rendered by DataUtil.getPriceString.
        findViewById<TextView>(R.id.tv_money).text = String.format(
            mContext.getString(R.string.total_price),
            DataUtil.getPriceString(mBaseOrderQo.totalPrice)
        )
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        mPayAdapter = object : BaseAdapter<PayTypeEnum>(mList, R.layout.item_pay) {
            override fun onBindViewHolder(itemView: View, model: PayTypeEnum, position: Int) {
                itemView.findViewById<ImageView>(R.id.iv_icon).setImageDrawable(getDrawable(model.icon))
                itemView.findViewById<TextView>(R.id.tv_type).text = model.text
                // The checkbox shows the isChecked flag stored on the enum value itself, so the
                // selection lives on the enum constants.
                itemView.findViewById<CheckBox>(R.id.cb_checked).isChecked = model.isChecked

                // Clicking the checkbox runs the same single-select steps as clicking the row
                // below.
                itemView.findViewById<CheckBox>(R.id.cb_checked).setOnClickListener {
                    //单选
                    for (item in this@PayActivity.mList) {
                        // Clearing every flag first keeps at most one item checked.
                        item.isChecked = false
                    }
                    model.isChecked = true
                    // Refreshing the whole list redraws the checkbox that was cleared.
                    mPayAdapter.notifyDataSetChanged()
                    // Records the choice that pay() later reads for paymentType and for the WeChat
                    // branch.
                    mBaseOrderQo.payType = model
                }
            }
        }.setOnItemClickListener(object : OnItemClickListener<PayTypeEnum> {
            override fun onItemClick(v: View, position: Int, model: PayTypeEnum) {
                //单选
                for (item in mList) {
                    item.isChecked = false
                }
                model.isChecked = true
                mPayAdapter.notifyDataSetChanged()
                mBaseOrderQo.payType = model
            }

        })


        return mPayAdapter
    }

    /**
     * Returns no source, because the list is filled locally in onCreate from PayTypeEnum.
     */
    override fun getObservableList(): Observable<MutableList<PayTypeEnum>>? {
        return null
    }
}
