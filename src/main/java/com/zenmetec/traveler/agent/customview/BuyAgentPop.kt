/*
 * Full-screen popup for buying shares of an agent listing. setItemData loads the unit price and
 * remaining count from an AgentInfoDto, the minus and plus buttons change the quantity, and pay
 * builds an order and opens the payment screen. updateView recomputes the shown remainder and the
 * total price on every quantity change, so the fields stay in step. setItemData must be called
 * before pay is tapped, because pay casts the stored item to AgentInfoDto.
 */
package com.zenmetec.traveler.agent.customview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.zenmetec.traveler.agent.R
import com.zenmetec.traveler.agent.dto.AgentInfoDto
import com.zenmetec.traveler.common.order.myenum.OrderTypeEnum
import com.zenmetec.traveler.common.order.qo.AgentOrderQo
import com.zenmetec.traveler.common.order.qo.BaseOrderQo
import com.zenmetec.traveler.common.order.view.PayActivity
import com.zenmetec.traveler.common.util.DataUtil

import org.jetbrains.anko.startActivity

class BuyAgentPop(context: Context) : PopupWindow(context) {
    private var mTotalRemain = 0
    private var mUnitPrice = 0
    /**
     * Quantity chosen. Minus never takes it below 1, and plus stops at mTotalRemain.
     */
    private var mCount = 1
    private var mShowRemain = 0
    private var mTotalPrice = 0
    private var mItemData: Any? = null
    private var mBaseOrderQo: BaseOrderQo = BaseOrderQo()
    private var mAgentOrderQo: AgentOrderQo = AgentOrderQo()

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_buy_proxy, null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView.apply {
            findViewById<View>(R.id.view_dismiss).setOnClickListener {
                dismiss()
            }

            findViewById<ImageView>(R.id.iv_minus).setOnClickListener {
                if (mCount > 1) {
                    mCount--
                    updateView()
                }
            }

            findViewById<ImageView>(R.id.iv_plus).setOnClickListener {
                // With mTotalRemain at 3, the count can rise to 3, which leaves a shown remainder
                // of 0.
                if (mCount < mTotalRemain) {
                    mCount++
                    updateView()
                }
            }

            findViewById<TextView>(R.id.tv_pay).setOnClickListener {
                mAgentOrderQo.amount = mTotalPrice
                mAgentOrderQo.motorhomeProxyId = (mItemData as AgentInfoDto).motorhomeProxyId
                // Only the platinum or the gold field is filled, depending on agentType; any other
                // type sets neither.
                if ((mItemData as AgentInfoDto).agentType == "ROLE_PLATINUM_AGENT")
                    mAgentOrderQo.buyPlatinumServings = mCount
                if ((mItemData as AgentInfoDto).agentType == "ROLE_GOLD_AGENT")
                    mAgentOrderQo.buyGoldServings = mCount
                mBaseOrderQo.orderType = OrderTypeEnum.AGENT
                mBaseOrderQo.totalPrice = mTotalPrice
                mBaseOrderQo.data = mAgentOrderQo
                // The order goes to PayActivity as the extra "mBaseOrderQo"; the same Qo objects
                // are reused every time pay is tapped in this popup.
                context.startActivity<PayActivity>("mBaseOrderQo" to mBaseOrderQo)
                dismiss()
            }
        }
    }

    fun setItemData(itemData: Any?) {
        mItemData = itemData
        contentView.apply {
            findViewById<TextView>(R.id.tv_id).text =
                "代理编号：${(itemData as AgentInfoDto).proxyNo}"
            // Quantity resets to 1 for each newly set item.
            mCount = 1
            mUnitPrice = itemData.agentUnitPrice
            mTotalRemain = itemData.agentRemainNumber

            updateView()
        }
    }

    private fun updateView() {
        // The shown remainder excludes the quantity being bought, so 5 left with 2 chosen displays
        // 3. The total is count times unit price, so 2 at 1500 gives 3000 before DataUtil formats
        // it.
        mShowRemain = mTotalRemain - mCount
        contentView.apply {
            findViewById<TextView>(R.id.tv_count).text = "$mCount"
            findViewById<TextView>(R.id.tv_remain).text = "仅剩${mShowRemain}份"
            mTotalPrice = mCount * mUnitPrice
            findViewById<TextView>(R.id.tv_total_price).text = DataUtil.getPriceString(mTotalPrice)
        }
    }

    /**
     * Shows the popup over the given view with no offset; the other overload anchors it below a
     * view instead.
     */
    fun show(v: View, gravity: Int) {
        showAtLocation(v, gravity, 0, 0)
    }

    fun show(v: View?) {
        this.showAsDropDown(v)
    }
}
