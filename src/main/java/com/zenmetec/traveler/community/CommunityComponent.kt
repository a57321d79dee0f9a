/*
 * Exposes this module's fragments to the CC component bus: a call to "COMPONENT_COMMUNITY" names
 * an action, and onCall answers it at once with a new fragment instance or an unsupported-action
 * error.
 */
package com.zenmetec.traveler.community

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.zenmetec.traveler.community.view.MyTabTravelFragment
import com.zenmetec.traveler.community.view.TabCommunityFragment

class CommunityComponent : IComponent {
    override fun getName(): String {
        return "COMPONENT_COMMUNITY"
    }

    override fun onCall(cc: CC): Boolean {
        // Every branch sends its result before returning, so the false return tells CC that no
        // asynchronous reply will follow.
        when (cc.actionName) {
            "ACTION_GET_COMMUNITY_TAB" -> {
                CC.sendCCResult(cc.callId, CCResult.successWithNoKey(TabCommunityFragment()))
            }
            "ACTION_GET_MY_TRAVEL_DETAIL_FRAGMENT" -> {
                CC.sendCCResult(cc.callId, CCResult.successWithNoKey(MyTabTravelFragment()))
            }
            else -> {
                CC.sendCCResult(cc.callId, CCResult.errorUnsupportedActionName())
            }
        }
        return false
    }
}
