/*
 * Lets the user bid to boost a moment: it loads the bid rule, reads a price typed in yuan, and
 * sends an order to payment. init reads the moment id, requests the rule, and sets up the
 * agreement link and the price watcher. All amounts are integer cents in mBasePrice, mInputPrice
 * and mTotalPrice. updateTotalPrice recomputes the total whenever the rule response or the typed
 * price changes. On pay, the current values are copied into a HotOrderQo, which is wrapped in a
 * BaseOrderQo and handed to PayActivity.
 */
package com.zenmetec.traveler.community.view

import android.text.Editable
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Toast

import com.zenmetec.traveler.common.manager.ActivityManager
import com.zenmetec.traveler.common.myenum.LoadTxtEnum
import com.zenmetec.traveler.common.order.myenum.OrderTypeEnum
import com.zenmetec.traveler.common.order.qo.BaseOrderQo
import com.zenmetec.traveler.common.order.qo.HotOrderQo
import com.zenmetec.traveler.common.order.view.PayActivity
import com.zenmetec.traveler.common.util.DataUtil
import com.zenmetec.traveler.community.R
import com.zenmetec.traveler.community.api.CommunityApi
import com.zenmetec.traveler.community.dto.HotRuleDto
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.rxjava.rxlife.RxLife
import com.tamsiree.rxkit.RxTextTool

import kotlinx.android.synthetic.main.activity_be_hot.*

import org.jetbrains.anko.startActivity
import kotlin.math.roundToInt

//帮上热门
class BeHotActivity : BaseActivity() {

    /**
     * Sum of mBasePrice and mInputPrice in cents; only updateTotalPrice writes it.
     */
    private var mTotalPrice = 0
    /**
     * Base price from the rule response, added directly to the cent total; it stays 0 until the
     * request succeeds.
     */
    private var mBasePrice = 0
    private var mInputPrice = 0
    /**
     * Term from the rule response, read by the UI as milliseconds; it is 0 until loaded.
     */
    private var mTerm:Long = 0
    private var mBaseOrderQo = BaseOrderQo()
    private val mHotOrderQo = HotOrderQo()//热门支付订单qo

    override fun getLayout(): Int {
        return R.layout.activity_be_hot
    }

    override fun init() {
        // Throws if the launching intent has no string extra "id".
        mHotOrderQo.momentId = intent.getStringExtra("id")!!

        registerCloseEvent()
        requestHotRule()
        setProtocol()
        setInputPrice()

        // Copies the state at tap time, so tapping before the rule arrives sends a base price and
        // term of 0.
        tv_pay.setOnClickListener {
            mHotOrderQo.price = mInputPrice.toString()
            mHotOrderQo.basePrice = mBasePrice.toString()
            mHotOrderQo.term = mTerm.toString()
            mBaseOrderQo.orderType = OrderTypeEnum.HOT
            mBaseOrderQo.totalPrice = mTotalPrice
            mBaseOrderQo.data = mHotOrderQo
            startActivity<PayActivity>("mBaseOrderQo" to mBaseOrderQo)
        }
    }

    private fun setInputPrice() {
        et_price.addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                val priceStr = et_price.text.toString()
                // Example: "12.5" gives 1250 cents, and clearing the field gives 0.
                mInputPrice = if (TextUtils.isEmpty(priceStr)){
                    0
                }else{
                    // 输入的元转换为分（四舍五入），无法解析时按0处理
                    ((priceStr.toDoubleOrNull() ?: 0.0)*100).roundToInt()
                }
                updateTotalPrice()
            }

            override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    private fun setProtocol() {
        val useTxt = object: ClickableSpan(){
            override fun onClick(widget: View) {
                ActivityManager.go2LoadTxt(mContext,LoadTxtEnum.HOT_SERVICE_AGREEMENT)
            }

            // Left empty without calling super, so the default link underline and color are not
            // applied and the builder's foreground color shows instead.
            override fun updateDrawState(ds: TextPaint) {
            }
        }

        // Needed so that taps on the clickable span reach onClick.
        cb_protocol.movementMethod = LinkMovementMethod.getInstance()
        RxTextTool
            .getBuilder("我已阅读并同意")
            .append("《服务协议》")
            .setForegroundColor(mContext.resources.getColor(R.color.primary))
            .setClickSpan(useTxt)
            .into(cb_protocol)
    }

    private fun updateTotalPrice() {
        // Example: base 500 plus input 1250 gives 1750, which is formatted from 17.5 yuan.
        mTotalPrice = mBasePrice + mInputPrice
        tv_total_price.text = DataUtil.formatDouble(mTotalPrice / 100.toDouble())
    }

    private fun requestHotRule() {
        CommunityApi.getHotRule().to(RxLife.toMain(this)).subscribe({
            updateUI(it)
        }, {
            // A toast appears only for a non-blank message other than "SUCCESS"; any other failure
            // is silent.
            if (ErrorInfo(it).errorMsg.isNotBlank() && !TextUtils.equals("SUCCESS",ErrorInfo(it).errorMsg)) {
                Toast.makeText(mContext, ErrorInfo(it).errorMsg, Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun updateUI(dto: HotRuleDto) {
        RxTextTool
            .getBuilder("当前最高竞价金额：")
            .append(DataUtil.getPriceString(dto.maximumBid))
            .setForegroundColor(mContext.resources.getColor(R.color.orange_ff823a))
            .append("元\n")
            .append("竞拍成功后排名会变成第一")
            .setForegroundColor(mContext.resources.getColor(R.color.gray9))
            .setProportion(0.6f)
            .into(tv_most)
        mTerm = dto.term
        // Integer division assumes milliseconds and 30-day months and truncates: 2,592,000,000
        // gives 1, and a 45-day term also gives 1.
        tv_term.text = "${mTerm/30L/24L/60L/60L/1000L}个月"
        mBasePrice = dto.basePrice
        tv_base_price.text = DataUtil.getUnitPrice(mBasePrice)
        // Recomputed because the base price just changed, while any price already typed is kept.
        updateTotalPrice()
    }
}
