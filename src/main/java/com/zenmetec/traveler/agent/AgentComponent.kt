/*
 * Routes component calls by action name. One action opens the agent sign-up screen, another hands
 * back a new agent tab fragment, and any other name gets an unsupported-action error. Every branch
 * sends its result before onCall returns.
 */
package com.zenmetec.traveler.agent

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.CCUtil
import com.billy.cc.core.component.IComponent
import com.zenmetec.traveler.agent.view.SaveAgentInfoActivity
import com.zenmetec.traveler.agent.view.TabAgentFragment

class AgentComponent : IComponent {
    override fun getName(): String {
        return "COMPONENT_AGENT"
    }

    override fun onCall(cc: CC): Boolean {
        when (cc.actionName) {
            "ACTION_GO2_BE_AGENT" -> {//成为中介
                CCUtil.navigateTo(cc, SaveAgentInfoActivity::class.java)
                CC.sendCCResult(cc.callId, CCResult.success())

            }
            "ACTION_GET_AGENT_TAB" -> {//中介tab
                CC.sendCCResult(cc.callId, CCResult.successWithNoKey(TabAgentFragment()))
            }
            else ->
                CC.sendCCResult(cc.callId, CCResult.errorUnsupportedActionName())
        }

        // Returns false because every branch above has already sent its result synchronously.
        return false
    }
}
