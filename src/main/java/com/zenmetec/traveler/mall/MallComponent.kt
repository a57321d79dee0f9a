/*
 * Exposes the mall module through the CC component bus: a call named ACTION_GET_MALL_TAB is
 * answered with a new TabMallFragment, and any other action name gets an unsupported-action error
 * result.
 */
package com.zenmetec.traveler.mall

import androidx.fragment.app.Fragment
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.zenmetec.traveler.mall.view.TabMallFragment

class MallComponent : IComponent {
    override fun onCall(cc: CC): Boolean {
        when (cc.actionName) {
            "ACTION_GET_MALL_TAB" -> {
                val mTabMallFragment: Fragment = TabMallFragment()
                CC.sendCCResult(cc.callId, CCResult.successWithNoKey(mTabMallFragment))
            }
            else -> {
                CC.sendCCResult(cc.callId, CCResult.errorUnsupportedActionName())
            }
        }
        // False tells CC the result was already sent synchronously inside onCall.
        return false
    }

    override fun getName(): String {
        return "COMPONENT_MALL"
    }
}
