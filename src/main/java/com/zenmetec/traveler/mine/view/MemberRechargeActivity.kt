/*
 * Collects an amount and hands it to PayActivity as an order. init reads the member type from the
 * "mMemberType" extra, defaulting to SENIOR. It then loads the balance into tv_balance and loads
 * the deposit rule into mMinAmount and the input hints. On tv_recharge, request validates the
 * amount against mMinAmount, converts it to cents and fills mBaseOrderQo. The order type is
 * RECHARGE for SENIOR and PAY_DEPOSIT for any other type. mMinAmount stays 0.0 until
 * getDepositRule answers, so a tap before then only rejects negative amounts.
 */
package com.zenmetec.traveler.mine.view

import android.content.Context
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.zenmetec.traveler.common.api.CommonApi
import com.zenmetec.traveler.common.order.myenum.OrderTypeEnum
import com.zenmetec.traveler.common.order.qo.BaseOrderQo
import com.zenmetec.traveler.common.order.qo.RechargeOrderQo
import com.zenmetec.traveler.common.order.view.PayActivity
import com.zenmetec.traveler.common.util.DataUtil
import com.zenmetec.traveler.mine.R
import com.zenmetec.traveler.mine.api.MineApi
import com.zenmetec.traveler.mine.myenum.MemberEnum
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.view.BaseActivity
import com.rxjava.rxlife.RxLife
import io.reactivex.rxjava3.functions.Consumer
import org.jetbrains.anko.startActivity

class MemberRechargeActivity : BaseActivity(){

    /**
     * Both order objects live for the whole screen and are overwritten on each valid tap, so a
     * second tap replaces the amount, data, total and type rather than adding to them.
     */
    private val mRechargeOrderQo: RechargeOrderQo = RechargeOrderQo()
    private var mBaseOrderQo: BaseOrderQo = BaseOrderQo()
    private var mMinAmount:Double= 0.0

    override fun getLayout(): Int {
        return R.layout.activity_member_recharge
    }

    private var mMemberType: MemberEnum = MemberEnum.SENIOR
    override fun init() {
        if (intent != null) {
            // The key matches the extra MemberTypeActivity puts; without it the SENIOR default
            // applies.
            val serializableExtra = intent.getSerializableExtra("mMemberType")
            if (serializableExtra != null) {
                mMemberType = serializableExtra as MemberEnum
            }
        }

        registerCloseEvent()
        requestCustomerInfo(mContext)
        requestRentCarRule()

        findViewById<TextView>(R.id.tv_recharge).setOnClickListener {
            request()
        }
    }
    private fun requestRentCarRule() {
        MineApi.getDepositRule()
            .to(RxLife.toMain(this))
            .subscribe(Consumer {
                // The minimum is kept in the same units the user types, since request compares the
                // entered number with it directly.
                mMinAmount = DataUtil.getPrice(it.memberDepositAmount)
                findViewById<EditText>(R.id.et_recharge)?.hint= "最低${DataUtil.formatDouble(mMinAmount)}元"
                findViewById<TextView>(R.id.tv_min_deposit)?.text= "请确保余额不少于${DataUtil.formatDouble(mMinAmount)}元"
            }, Consumer {
                if (ErrorInfo(it).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg,"SUCCESS")) {
                    Toast.makeText(mContext, ErrorInfo(it).errorMsg,Toast.LENGTH_SHORT).show()
                }
            })
    }

    private fun request(){
        val rechargeAmount = findViewById<EditText>(R.id.et_recharge).text.toString()
        // Rejects both empty text and text that does not parse, such as "12a".
        if (TextUtils.isEmpty(rechargeAmount) || rechargeAmount.toDoubleOrNull() == null) {
            Toast.makeText(this,"请输入金额", Toast.LENGTH_SHORT).show()
            return
        }

        // With a minimum of 100.0, an input of "99.5" is refused here and no order is built.
        if(rechargeAmount.toDouble()<mMinAmount){
            Toast.makeText(this,"输入金额不能低于"+mMinAmount+"元", Toast.LENGTH_SHORT).show()
            return
        }
        // amount is sent in cents
        mRechargeOrderQo.amount=Math.round(rechargeAmount.toDouble()*100).toInt()
        mBaseOrderQo.data = mRechargeOrderQo
        // The total equals the recharge amount in cents, with nothing added.
        mBaseOrderQo.totalPrice = mRechargeOrderQo.amount
        mBaseOrderQo.orderType = if(MemberEnum.SENIOR==mMemberType) OrderTypeEnum.RECHARGE else OrderTypeEnum.PAY_DEPOSIT
        startActivity<PayActivity>("mBaseOrderQo" to mBaseOrderQo)
    }

    private fun requestCustomerInfo(context: Context) {
        // The cast requires the passed context to be a BaseActivity, because RxLife binds the
        // request to it.
        CommonApi.getCustomerInfo().to(RxLife.toMain(context as BaseActivity))
            .subscribe(Consumer{
                findViewById<TextView>(R.id.tv_balance).text = String.format(getString(R.string.my_balance), DataUtil.getPriceString(it.balance))
            },Consumer{
                if (ErrorInfo(it).errorMsg.isNotBlank() && !TextUtils.equals(ErrorInfo(it).errorMsg,"SUCCESS")) {
                    Toast.makeText(context, ErrorInfo(it).errorMsg,Toast.LENGTH_SHORT).show()
                }
            })
    }
}
