/*
 * Shows every AgentTypeEnum value as a list under a visible, titled header and sends a tapped item
 * to a dial screen or to a PDF screen. getAdapter builds the adapter over the shared mList and
 * keeps it in mAgentAdapter. onViewCreated then fills that same list and notifies the adapter.
 * getObservableList returns null, so the rows come only from the enum.
 */
package com.zenmetec.traveler.agent.view

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenmetec.traveler.agent.R
import com.zenmetec.traveler.agent.myenum.AgentTypeEnum
import com.zenmetec.traveler.common.manager.ActivityManager
import com.zenmetec.traveler.common.myenum.LoadPdfEnum
import com.jalrivio.mvvmframex.base.customview.Header
import com.jalrivio.mvvmframex.base.recyclerview.BaseAdapter
import com.jalrivio.mvvmframex.base.recyclerview.OnItemClickListener
import com.jalrivio.mvvmframex.base.view.BaseUnPageListFragment

import io.reactivex.rxjava3.core.Observable

/**
 * 代理商类型选择页面
 */
class AgentTypeFragment : BaseUnPageListFragment<AgentTypeEnum>() {


    /**
     * Assigned only in getAdapter, so onViewCreated's notify throws if getAdapter has not run
     * during super.onViewCreated.
     */
    private lateinit var mAgentAdapter: BaseAdapter<AgentTypeEnum>


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Header>(R.id.header).visibility = View.VISIBLE
        view.findViewById<Header>(R.id.header).setTitle(getString(R.string.agent_level_select))
        view.findViewById<Header>(R.id.header).setIvBackVisible(false)
        // The adapter holds a reference to mList, so adding here and notifying is enough to show
        // the rows.
        mList.addAll(AgentTypeEnum.values())
        mAgentAdapter.notifyDataSetChanged()
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        mAgentAdapter = object : BaseAdapter<AgentTypeEnum>(mList, R.layout.item_agent_level) {
            override fun onBindViewHolder(itemView: View, model: AgentTypeEnum, position: Int) {
                itemView.findViewById<TextView>(R.id.tv_level).text = model.text
            }
        }.setOnItemClickListener(object : OnItemClickListener<AgentTypeEnum> {
            override fun onItemClick(view: View?, position: Int, model: AgentTypeEnum) {
                // The checks are independent ifs, and any enum value not matched here does nothing
                // when tapped.
                if (AgentTypeEnum.ROLE_CITY_AGENT == model) {//地区加盟代理商
                    ActivityManager.go2Dial(mContext)
                }
                if (AgentTypeEnum.ROLE_PLATINUM_AGENT == model) {//白金加盟代理商
                    ActivityManager.go2LoadPdf(mContext, LoadPdfEnum.PLATINUM)
                }
                if (AgentTypeEnum.ROLE_GOLD_AGENT == model) {//黄金合作伙伴
                    ActivityManager.go2LoadPdf(mContext, LoadPdfEnum.GOLD)
                }
            }
        })
        return mAgentAdapter
    }

    /**
     * Null here means no request is made, and the rows come only from onViewCreated.
     */
    override fun getObservableList(): Observable<MutableList<AgentTypeEnum>>? {
        return null
    }
}
