/*
 * Shows one of two child screens in fl_fragment, picked anew each time a UserInfoDto is posted on
 * the EKEY_GET_USER_INFO event bus key. Users without an agent role get AgentTypeFragment; users
 * with one get AgentInfoTabFragment built from the role's name.
 */
package com.zenmetec.traveler.agent.view

import androidx.lifecycle.Observer

import com.zenmetec.traveler.agent.R
import com.zenmetec.traveler.common.dto.UserInfoDto
import com.zenmetec.traveler.common.manager.InfoManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrivio.mvvmframex.base.view.BaseFragment

public class TabAgentFragment : BaseFragment() {
    override fun getLayout(): Int = R.layout.fragment_tab_agent

    override fun init() {
        // Observing with this fragment as owner means updates arrive only while it is active, and
        // the observer is removed when the fragment is destroyed.
        LiveEventBus.get("EKEY_GET_USER_INFO", UserInfoDto::class.java)
            .observe(this, Observer {
                refreshTab(it)
            })
    }

    private fun refreshTab(dto: UserInfoDto) {
        // replace drops whatever child was there before, so fl_fragment never holds more than one
        // child.
        childFragmentManager.beginTransaction().replace(
            R.id.fl_fragment, if (InfoManager.getAgentRole(dto) == null) {
                AgentTypeFragment()
            } else {
                AgentInfoTabFragment.newInstance(InfoManager.getAgentRole(dto)!!.name)
            }
        ).commit()
    }
}
