/*
 * Hosts two agent-list tabs, one for all agents and one for purchased agents, both scoped to one
 * agent type. newInstance stores the type in the arguments under "mAgentType". onViewCreated reads
 * it back before delegating to BaseTabFragment, so the field is already set if that setup builds
 * the tabs. It then shows the header with a title and no back arrow. getFragments passes the type
 * to each AgentListFragment, and getTitles supplies the matching enum labels.
 */
package com.zenmetec.traveler.agent.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.zenmetec.traveler.agent.R
import com.zenmetec.traveler.agent.myenum.AgentTabEnum
import com.jalrivio.mvvmframex.base.customview.Header
import com.jalrivio.mvvmframex.base.view.BaseTabFragment

class AgentInfoTabFragment:BaseTabFragment() {
    private lateinit var mAgentType:String//代理商类型
    companion object{
        fun newInstance(agentType:String): AgentInfoTabFragment{
            val fragment= AgentInfoTabFragment()
            val bundle= Bundle()
            bundle.putString("mAgentType",agentType)
            fragment.arguments=bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The !! throws if the arguments or the key are absent, so the fragment must be created
        // through newInstance.
        mAgentType= arguments?.getString("mAgentType")!!
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Header>(R.id.header).visibility=View.VISIBLE
        view.findViewById<Header>(R.id.header).setTitle("代理信息")
        view.findViewById<Header>(R.id.header).setIvBackVisible(false)
    }
    override fun getFragments(fragments: ArrayList<Fragment>): ArrayList<Fragment> {
        fragments.add(AgentListFragment.newInstance(AgentTabEnum.ALL,mAgentType))
        fragments.add(AgentListFragment.newInstance(AgentTabEnum.PURCHASED,mAgentType))
        return fragments
    }

    /**
     * The titles must stay in the same order as the fragments added in getFragments, or the labels
     * end up on the wrong tabs.
     */
    override fun getTitles(): Array<String> {
        return arrayOf(AgentTabEnum.ALL.text,AgentTabEnum.PURCHASED.text)
    }
}
