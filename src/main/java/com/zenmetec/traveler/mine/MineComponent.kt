/*
 * Exposes the account module through the CC component bus. The tab action answers with a new
 * TabMineFragment, and the recharge, member upgrade and login actions each open their activity and
 * then send a plain success result. Any other action name gets an unsupported-action error, and
 * onCall always returns false because a result is always sent before it returns.
 */
package com.zenmetec.traveler.mine

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.CCUtil
import com.billy.cc.core.component.IComponent
import com.zenmetec.traveler.mine.view.LoginActivity
import com.zenmetec.traveler.mine.view.MemberRechargeActivity
import com.zenmetec.traveler.mine.view.MemberTypeActivity
import com.zenmetec.traveler.mine.view.TabMineFragment

class MineComponent : IComponent{
    override fun onCall(cc: CC): Boolean {
        when (cc.actionName) {
            "ACTION_GET_MINE_TAB" -> {
                CC.sendCCResult(cc.callId, CCResult.successWithNoKey(TabMineFragment()))
            }
            "ACTION_GO2_RECHARGE" -> {
                // navigateTo starts the activity from the context carried by the CC call; the
                // success result only confirms the launch, not anything done in that screen.
                CCUtil.navigateTo(cc, MemberRechargeActivity::class.java)
                CC.sendCCResult(cc.callId, CCResult.success())
            }
            "ACTION_GO2_UPGRADE_MEMBER" -> {
                CCUtil.navigateTo(cc, MemberTypeActivity::class.java)
                CC.sendCCResult(cc.callId, CCResult.success())
            }
            "ACTION_GO2_LOGIN" -> {
                CCUtil.navigateTo(cc, LoginActivity::class.java)
                CC.sendCCResult(cc.callId, CCResult.success())
            }
            else ->{
                CC.sendCCResult(cc.callId, CCResult.errorUnsupportedActionName())
            }
        }
        return false
    }

    override fun getName(): String {
        return "COMPONENT_MINE"
    }
}
