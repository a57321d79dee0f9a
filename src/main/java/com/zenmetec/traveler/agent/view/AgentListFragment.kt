/*
 * Pages through agents for one tab and one agent type, showing each row's holdings and a buy
 * button. newInstance stores the tab and the type, and onViewCreated reads them back before the
 * base setup runs. It then creates the purchase popup and fetches the agency rule. For gold or
 * platinum types, the rule sets the servings limit and unit price and then rebinds the rows.
 * Binding compares each row's servings with that limit, and a buy click hands the row to the
 * popup. getObservablePageList chooses the endpoint by tab.
 */
package com.zenmetec.traveler.agent.view

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.zenmetec.traveler.agent.R
import com.zenmetec.traveler.agent.api.AgentApi
import com.zenmetec.traveler.agent.customview.BuyAgentPop
import com.zenmetec.traveler.agent.dto.AgentInfoDto
import com.zenmetec.traveler.agent.myenum.AgentTabEnum
import com.jalrivio.mvvmframex.base.recyclerview.BaseAdapter
import com.jalrivio.mvvmframex.base.rxhttp.ErrorInfo
import com.jalrivio.mvvmframex.base.rxhttp.PageList
import com.jalrivio.mvvmframex.base.view.BasePageListFragment
import com.rxjava.rxlife.RxLife
import io.reactivex.rxjava3.core.Observable

class AgentListFragment : BasePageListFragment<AgentInfoDto>() {
    private lateinit var mTabType: AgentTabEnum
    private var mAgentType: String = ""
    /**
     * Maximum servings for this agent type, taken from the rule; it stays 0 until the rule loads,
     * and for types other than gold or platinum.
     */
    private var mAgencyLimit: Int=0
    /**
     * Price per serving, set from the same rule branch as mAgencyLimit.
     */
    private var mAgencyUnitPrice: Int=0
    private lateinit var mBuyPop: BuyAgentPop

    companion object {
        fun newInstance(tabType: AgentTabEnum, agentType: String): AgentListFragment {
            val fragment = AgentListFragment()
            val bundle = Bundle()
            bundle.putSerializable("mTabType", tabType)
            bundle.putSerializable("mAgentType", agentType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both reads fail if the arguments are missing, so the fragment must be created through
        // newInstance.
        mTabType = arguments?.getSerializable("mTabType") as AgentTabEnum
        mAgentType = arguments?.getString("mAgentType")!!
        super.onViewCreated(view, savedInstanceState)
        // mBuyPop is lateinit, and buy clicks rely on this line having run.
        mBuyPop= BuyAgentPop(mContext)
        //请求代理商规则
        requestAgencyRule()
    }

    /**
     * 请求代理商规则
     */
    private fun requestAgencyRule() {
        AgentApi.getAgentRule().to(RxLife.toMain(this)).subscribe(
            {
                    // Types other than ROLE_GOLD_AGENT and ROLE_PLATINUM_AGENT, such as
                    // ROLE_CITY_AGENT, leave the limit and the price unchanged.
                    agentRuleDto->
                when (mAgentType) {
                    "ROLE_GOLD_AGENT" ->{
                        mAgencyLimit=agentRuleDto.goldLimit
                        mAgencyUnitPrice=agentRuleDto.goldFee
                    }
                    "ROLE_PLATINUM_AGENT"->{
                        mAgencyLimit=agentRuleDto.platinumLimit
                        mAgencyUnitPrice=agentRuleDto.platinumFee
                    }
                }
                // Rows bound before the rule arrived are bound again with the limit.
                mAdapter.notifyDataSetChanged()

            },{
                // No toast appears when the error message is blank or equals "SUCCESS".
                if(!ErrorInfo(it).errorMsg.isNullOrBlank()&&!TextUtils.equals(ErrorInfo(it).errorMsg,"SUCCESS")){
                    Toast.makeText(mContext,ErrorInfo(it).errorMsg,Toast.LENGTH_SHORT).show()
                }
            }
        )
    }

    override fun getAdapter(): RecyclerView.Adapter<*>? {
        // Rows are backed by mList from the base page-list class.
        return object : BaseAdapter<AgentInfoDto>(mList, R.layout.item_agency) {
            override fun onBindViewHolder(itemView: View, model: AgentInfoDto, position: Int) {
                itemView.findViewById<TextView>(R.id.tv_id).text = "编号：${model.proxyNo}"
                // Both counts stay 0 for agent types other than gold or platinum.
                var remainingNumber=0//代理份数
                var lowerLevel=0
                //副代理商数量
                when (mAgentType) {
                    "ROLE_GOLD_AGENT" ->{
                        remainingNumber=model.goldServings
                        lowerLevel=model.goldAgentNum
                    }
                    "ROLE_PLATINUM_AGENT"->{
                        remainingNumber=model.platinumServings
                        lowerLevel=model.platinumAgentNum

                    }
                }
                // agency_number is a format string that takes the servings first and then the
                // sub-agent count.
                itemView.findViewById<TextView>(R.id.tv_number).text =
                    String.format(mContext.getString(R.string.agency_number),remainingNumber, lowerLevel)
                itemView.findViewById<TextView>(R.id.tv_purchased).text = "已购入${model.buyNum}份"
                // tv_full and tv_buy are mutually exclusive. For example, limit 10 with 10 held
                // shows full, and 7 held shows buy. Until the rule arrives, the limit is 0 and every
                // row shows full.
                itemView.findViewById<TextView>(R.id.tv_full).visibility=if(remainingNumber>=mAgencyLimit) View.VISIBLE else  View.GONE
                itemView.findViewById<TextView>(R.id.tv_buy).visibility=if(remainingNumber<mAgencyLimit) View.VISIBLE else  View.GONE
                itemView.findViewById<TextView>(R.id.tv_buy).setOnClickListener {
                    // The row model itself is filled with the purchase context the popup needs.
                    // For example, a limit of 10 with 7 held gives 3 as the remaining room.
                    model.agentType=mAgentType
                    model.agentLimit=mAgencyLimit
                    model.agentUnitPrice=mAgencyUnitPrice
                    model.agentRemainNumber=mAgencyLimit-remainingNumber
                    mBuyPop.setItemData(model)
                    // A popup that is already open receives the new data without being shown
                    // again.
                    if(!mBuyPop.isShowing){
                        // The view!! expects the fragment's view to still exist at click time.
                        mBuyPop.show(view!!.findViewById(R.id.header),Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                    }
                }
            }
        }
    }

    override fun getObservablePageList(): Observable<PageList<AgentInfoDto>> {
        // The when covers both tabs; pageNo and pageSize come from the base page-list class.
        return when (mTabType) {
            AgentTabEnum.ALL ->
                AgentApi.getAllAgent(pageNo, pageSize)

            AgentTabEnum.PURCHASED ->
                AgentApi.getBoughtAgent(pageNo, pageSize)

        }
    }
}
