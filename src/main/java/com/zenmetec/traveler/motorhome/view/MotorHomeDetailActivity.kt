/*
 * Shows the detail screen for one rental item and turns the user's chosen period into an order
 * request. init reads the start time, end time and a MotorHomeDto from the intent and fills
 * mCreateOrderQo from them. updateDetail then renders the item, the prices and the configuration
 * lists, and wires the click handlers. Three places recompute the same totals from mStartTime,
 * mEndTime and the unit price: init, the calendar callback and updateDetail. The calendar callback
 * also rewrites the order fields. submit sends mCreateOrderQo as it stands and, on success, opens
 * the prepay page.
 */
package com.zenmetec.traveler.motorhome.view

import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.zenmetec.traveler.common.customview.CalendarPop
import com.zenmetec.traveler.common.dto.AttachmentDto
import com.zenmetec.traveler.common.manager.ActivityManager
import com.zenmetec.traveler.common.manager.DialogManager
import com.zenmetec.traveler.common.manager.InfoManager
import com.zenmetec.traveler.common.util.DataUtil
import com.zenmetec.traveler.common.util.DateUtil
import com.zenmetec.traveler.common.util.PreviewMediaUtil
import com.zenmetec.traveler.motorhome.R
import com.zenmetec.traveler.motorhome.api.MotorHomeApi
import com.zenmetec.traveler.motorhome.dto.MotorHomeConfigDto
import com.zenmetec.traveler.motorhome.dto.MotorHomeDto
import com.zenmetec.traveler.motorhome.myenum.OperatorEnum
import com.zenmetec.traveler.motorhome.qo.CreateOrderQo
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.utils.GlideUtil
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.qmuiteam.qmui.widget.QMUIFloatLayout
import com.qmuiteam.qmui.widget.QMUIPagerAdapter
import com.rxjava.rxlife.RxLife
import com.tamsiree.rxkit.RxTextTool.getBuilder

import kotlinx.android.synthetic.main.activity_motorhome_detail.*

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

/**
 * 详情页
 */
class MotorHomeDetailActivity : BaseActivity() {
    /**
     * Period bounds taken from the intent; they default to 0 when the extras are absent, and every
     * duration and amount is computed from mEndTime - mStartTime.
     */
    private var mStartTime: Long = 0
    private var mEndTime: Long = 0
    private lateinit var mCalendarPop: CalendarPop
    /**
     * Starts as an empty instance and is replaced only when the intent carries "motorHomeDto";
     * without it the screen renders the defaults.
     */
    private var mMotorHomeDto: MotorHomeDto = MotorHomeDto()
    /**
     * Order request kept in step with the current period and posted unchanged by submit.
     */
    private var mCreateOrderQo:CreateOrderQo=CreateOrderQo()

    override fun getLayout(): Int {
        return R.layout.activity_motorhome_detail
    }

    override fun init() {
        mStartTime = intent?.getLongExtra("startTime", 0) ?: 0
        mEndTime = intent?.getLongExtra("endTime", 0) ?: 0
        // The cast assumes the extra is a MotorHomeDto; a Serializable of another type throws
        // ClassCastException here.
        intent.getSerializableExtra("motorHomeDto")?.apply {
            mMotorHomeDto = this as MotorHomeDto
        }
        // Read once; the calendar callback closes over this value, so later totals keep using the
        // price from the intent.
        val unitPrice = mMotorHomeDto.price
        mCreateOrderQo.apply {
            takeTime=mStartTime
            returnTime=mEndTime
            caravanInfoId=mMotorHomeDto.id
            operatorId=mMotorHomeDto.operatorId
            // Day count times unit price; for example, a period for which getDaysCount gives 3 at
            // a price of 200 yields an amount of 600.
            amount=DateUtil.getDaysCount(mEndTime-mStartTime)*unitPrice
        }
        //日历
        mCalendarPop = CalendarPop(mContext).onSureListener(object : CalendarPop.SureClickListener {
            override fun onSureClick(startTime: Long, endTime: Long) {
                mStartTime = startTime
                mEndTime = endTime
                tv_start_date.text = DateUtil.toYearOfMinute3(mStartTime)
                tv_end_date.text = DateUtil.toYearOfMinute3(mEndTime)
                tv_duration.text = DateUtil.getDays(mEndTime - mStartTime)
                // Rebuilds the same four-line block as updateDetail: total, unit price, duration
                // and the paid amount. Only the last appended segment takes the orange colour and
                // the 1.14 size proportion.
                tv_total_price.text = getBuilder(
                    "¥${DataUtil.getUnitPrice(
                        unitPrice * DateUtil.getDaysCount(
                            mEndTime - mStartTime
                        )
                    )}"
                )
                    .append("\n¥${DataUtil.getUnitPrice(unitPrice)}")
                    .append("\n${DateUtil.getDays(mEndTime - mStartTime)}")
                    .append("\n实付：")
                    .append("¥${DataUtil.getUnitPrice(unitPrice * DateUtil.getDaysCount(mEndTime - mStartTime))}")
                    .setForegroundColor(mContext.resources.getColor(R.color.orange_fa6400))
                    .setProportion(1.14F)
                    .create()
                tv_total.text = getBuilder("合计：")
                    .append("¥${DataUtil.getUnitPrice(unitPrice * DateUtil.getDaysCount(mEndTime - mStartTime))}")
                    .setForegroundColor(mContext.resources.getColor(R.color.orange_fa6400))
                    .setProportion(1.14F)
                    .create()
                // startTime and endTime equal the new mStartTime and mEndTime, so the request
                // matches the dates shown above.
                mCreateOrderQo.apply {
                    amount=unitPrice*DateUtil.getDaysCount(mEndTime - mStartTime)
                    takeTime=startTime
                    returnTime=endTime
                }
            }
        })
        updateDetail(mMotorHomeDto)
    }

    /**
     * 更新控件显示
     */
    private fun updateDetail(motorHomeDto: MotorHomeDto) {
        // Binds the image pager first; the remaining views are filled from the same dto.
        initImage(motorHomeDto.attachmentDTOS)
        tv_name.text = motorHomeDto.title
        tv_unit_price.text = getBuilder(DataUtil.getPriceString(motorHomeDto.price))
            .append("/天起")
            .setForegroundColor(mContext.resources.getColor(R.color.gray_a0a0a7))
            .setProportion(0.67F).create()
        // The rented tag is shown only while the item is in use.
        tv_rented.visibility = if (motorHomeDto.inUse) View.VISIBLE else View.GONE
        // Only HOTEL2 and SELF2 restyle the type label; any other operatorType leaves the tag as
        // the layout defines it.
        if (motorHomeDto.operatorType == OperatorEnum.HOTEL2.value) {
            tv_type.textColor = resources.getColor(R.color.orange_ff6900)
            tv_type.backgroundDrawable = resources.getDrawable(R.drawable.bg_orange_fff6f0_2radius)
            tv_type.text = OperatorEnum.HOTEL2.text
        } else if (motorHomeDto.operatorType == OperatorEnum.SELF2.value) {
            tv_type.textColor = resources.getColor(R.color.primary)
            tv_type.backgroundDrawable = resources.getDrawable(R.drawable.bg_blue_ecf3fd_2radius)
            tv_type.text = OperatorEnum.SELF2.text
        }

        tv_start_date.text = DateUtil.toYearOfMinute3(mStartTime)
        tv_end_date.text = DateUtil.toYearOfMinute3(mEndTime)
        tv_duration.text = DateUtil.getDays(mEndTime - mStartTime)
        // The calendar pops up anchored to the bottom bar; confirming a choice runs the
        // SureClickListener set in init.
        tv_change.setOnClickListener {
            mCalendarPop.show(ll_bottom)
        }
        tv_pick_location.text = motorHomeDto.takeCarAddressDetail
        // Opens navigation to the pick-up coordinates, while the return label below uses the
        // return coordinates.
        tv_pick_location.setOnClickListener {
            ActivityManager.go2NavigateLocation(
                mContext,
                motorHomeDto.takeCarLongitude,
                motorHomeDto.takeCarLatitude,
                motorHomeDto.takeCarAddressDetail
            )
        }
        tv_return_location.text = motorHomeDto.returnCarAddressDetail
        tv_return_location.setOnClickListener {
            ActivityManager.go2NavigateLocation(
                mContext,
                motorHomeDto.returnCarLongitude,
                motorHomeDto.returnCarLatitude,
                motorHomeDto.returnCarAddressDetail
            )
        }
        // Both groups come from the same JSON string, selected by key, and each call parses the
        // string again.
        for (motorHomeConfigDto in getConfigList(motorHomeDto.configContent, "起居配置")) {
            addItemToFloatLayout(motorHomeConfigDto, flow_live)
        }
        for (motorHomeConfigDto in getConfigList(motorHomeDto.configContent, "其他配置")) {
            addItemToFloatLayout(motorHomeConfigDto, flow_other)
        }
        tv_all.setOnClickListener {
            startActivity<DetailParamsActivity>("motorHomeDto" to motorHomeDto)
        }
        // Same block as the calendar callback, computed from the dto's price and the period passed
        // in.
        tv_total_price.text = getBuilder(
            "¥${DataUtil.getUnitPrice(
                motorHomeDto.price * DateUtil.getDaysCount(
                    mEndTime - mStartTime
                )
            )}"
        )
            .append("\n¥${DataUtil.getUnitPrice(motorHomeDto.price)}")
            .append("\n${DateUtil.getDays(mEndTime - mStartTime)}")
            .append("\n实付：")
            .append("¥${DataUtil.getUnitPrice(motorHomeDto.price * DateUtil.getDaysCount(mEndTime - mStartTime))}")
            .setForegroundColor(mContext.resources.getColor(R.color.orange_fa6400))
            .setProportion(1.14F)
            .create()
        // Four amounts, one per line, in this order: caravan deposit, violation deposit,
        // insurance, cleaning fee.
        tv_other_price.text = "¥${DataUtil.getUnitPrice(motorHomeDto.caravanDeposit)}\n" +
                "¥${DataUtil.getUnitPrice(motorHomeDto.violationDeposit)}\n" +
                "¥${DataUtil.getUnitPrice(motorHomeDto.insurance)}\n" +
                "¥${DataUtil.getUnitPrice(motorHomeDto.cleanFee)}"
        tv_pick_rule.setOnClickListener {
            startActivity<MotorHomeRuleTabActivity>()
        }
        tv_return_rule.setOnClickListener {
            startActivity<MotorHomeRuleTabActivity>()
        }
        setProtocol()
        tv_total.text = getBuilder("合计：")
            .append("¥${DataUtil.getUnitPrice(motorHomeDto.price * DateUtil.getDaysCount(mEndTime - mStartTime))}")
            .setForegroundColor(mContext.resources.getColor(R.color.orange_fa6400))
            .setProportion(1.14F)
            .create()
        tv_service.setOnClickListener {
            ActivityManager.go2Dial(mContext, motorHomeDto.contact)
        }
        // Only a logged-in user can submit; otherwise the login dialog is shown and no request is
        // made.
        tv_submit.setOnClickListener {
            if (InfoManager.isLogin()) {
                submit()
            } else {
                DialogManager.getLoginDialog(mContext).show()
            }
        }
    }

    //配置 起居配置 其他配置
    private fun getConfigList(mDetailParams: String, configItem: String): ArrayList<MotorHomeConfigDto> {
        val list = arrayListOf<MotorHomeConfigDto>()
        JSONObject.parseArray(mDetailParams)?.apply {
            this.forEachIndexed { index, _ ->
                val jsonObject = this.getJSONObject(index)
                jsonObject.keys.filter {
                    configItem == it
                }.forEach { itemStr ->
                    val innerArray = JSONObject.parseArray(JSONObject.toJSONString(jsonObject[itemStr]))
                    innerArray.forEachIndexed { jIndex, _ ->
                        val jsonObj = innerArray.getJSONObject(jIndex)
                        jsonObj.keys.forEach {
                            // String.toBoolean is true only for "true" in any letter case; a value
                            // that is not a String makes the cast throw.
                            val isConfig = (jsonObj[it] as String).toBoolean()
                            list.add(MotorHomeConfigDto(it, isConfig))
                        }
                    }
                }
            }
        }
        return list
    }

    private fun submit() {
        // Without the agreement box ticked, a toast is shown and no request is sent.
        if (!cb_protocol.isChecked) {
            Toast.makeText(this, "提交订单前请先阅读并同意预定规则和退订规则", Toast.LENGTH_SHORT).show()
            return
        }
        // RxLife.toMain delivers results on the main thread and ends the subscription with the
        // activity's lifecycle.
        MotorHomeApi.createOrder(mCreateOrderQo)
            .to(RxLife.toMain(this))
            .subscribe({ createOrderDto ->
                //进入预支付页
                startActivity<PrepayOrderActivity>(
                    "startTime" to mStartTime,"endTime" to mEndTime,"motorHomeDto" to mMotorHomeDto,"createOrderDto" to createOrderDto)
            }, { t ->
                if(ErrorInfo(t).errorMsg.isNotBlank() &&
                    !TextUtils.equals(ErrorInfo(t).errorMsg, "SUCCESS")){
                    Toast.makeText(
                        mContext,
                        ErrorInfo(t).errorMsg,
                        Toast.LENGTH_SHORT
                    ).show()
                }

            })
    }

    private fun setProtocol() {
        val cancelRuleSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity<MotorHomeRuleTabActivity>()
            }
        }
        val bookingRuleSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity<MotorHomeRuleTabActivity>()
            }
        }
        // ClickableSpan only receives taps when the TextView has LinkMovementMethod set.
        cb_protocol.movementMethod = LinkMovementMethod.getInstance()
        // Each style or click span attaches to the segment appended just before it. So
        // bookingRuleSpan belongs to the booking rules and cancelRuleSpan to the cancellation rules,
        // and both open the same tab page.
        getBuilder("我已阅读并同意")
            .append("预定规则")
            .setForegroundColor(mContext.resources.getColor(R.color.primary))
            .setClickSpan(bookingRuleSpan)
            .append("和")
            .append("退订规则")
            .setForegroundColor(mContext.resources.getColor(R.color.primary))
            .setClickSpan(cancelRuleSpan)
            .into(cb_protocol)
    }

    /**
     * 动态添加起居配置和其他配置
     */
    private fun addItemToFloatLayout(
        motorHomeConfigDto: MotorHomeConfigDto,
        flowLayout: QMUIFloatLayout
    ) {
        // Each feature becomes a TextView with a leading icon: a green check and dark text when
        // configured, a gray cross and light text when not.
        val view = TextView(mContext)
        view.text = motorHomeConfigDto.name
        // compoundDrawablePadding is in pixels, whereas textSize below is in sp.
        view.compoundDrawablePadding = 8
        view.textSize = 13f
        val resId =
            if (motorHomeConfigDto.isConfig) R.mipmap.checked_green else R.mipmap.cross_gray
        view.setCompoundDrawablesWithIntrinsicBounds(
            resId, 0, 0, 0
        )
        view.textColor =
            mContext.resources.getColor(
                if (motorHomeConfigDto.isConfig) R.color.black_4e4e55 else R.color.gray_d4d8e0
            )
        // QMUIFloatLayout wraps the added items into rows.
        flowLayout.addView(view)
    }

    /**
     * 初始化图片
     */
    private fun initImage(images: ArrayList<AttachmentDto>) {
        // Each page is inflated in hydrate, filled in populate and removed in destroy; the page
        // count is the size of the image list.
        vp_image.adapter = object : QMUIPagerAdapter() {
            override fun hydrate(container: ViewGroup, position: Int): Any {
                // Inflated with no parent so that populate can attach the view to the container
                // itself.
                return LayoutInflater.from(mContext)
                    .inflate(R.layout.item_motorhome_detail_image, null)
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                // hydrate returns the page view itself, so the pager matches pages by identity.
                return view === `object`
            }

            override fun getCount(): Int {
                return images.size
            }

            override fun populate(container: ViewGroup, item: Any, position: Int) {
                val inflateView = item as View
                GlideUtil.setActivityImage(
                    this@MotorHomeDetailActivity,
                    images[position].url,
                    inflateView.findViewById<ImageView>(R.id.iv_car),
                    0
                )
                // Shows a one-based position over the total, e.g. "2/5" for position 1 of 5
                // images.
                inflateView.findViewById<TextView>(R.id.tv_index).text = "${position + 1}/${count}"
                inflateView.setOnClickListener {
                    // A tap opens the preview at this image, with the whole list available for
                    // swiping.
                    PreviewMediaUtil.previewActivityImage(
                        this@MotorHomeDetailActivity,
                        position,
                        images
                    )
                }
                container.addView(inflateView)
            }

            override fun destroy(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }
        }
    }
}
