/*
 * Routes CC component calls to used-car screens by action name. Each known action opens its
 * activity and sends a success result. Any other name gets an unsupported-action error.
 */
package com.zenmetec.traveler.usedcar

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.CCUtil
import com.billy.cc.core.component.IComponent
import com.zenmetec.traveler.usedcar.view.PublishedUsedCarTabActivity
import com.zenmetec.traveler.usedcar.view.UsedCarListActivity

class UsedCarComponent: IComponent {
    override fun onCall(cc: CC): Boolean {
        when(cc.actionName) {
            "ACTION_GO2_USED_CAR_LIST" -> {
                CCUtil.navigateTo(cc, UsedCarListActivity::class.java)
                CC.sendCCResult(cc.callId, CCResult.success())
                // Returning false tells CC that the result was already sent synchronously above,
                // so it need not wait for one.
                return false
            }
            "ACTION_GO2_MY_USED_CAR_TAB"-> {
                CCUtil.navigateTo(cc, PublishedUsedCarTabActivity::class.java)
                CC.sendCCResult(cc.callId, CCResult.success())
                return false
            }
            else -> {
                CC.sendCCResult(cc.callId, CCResult.errorUnsupportedActionName())
                return false
            }
        }
    }

    override fun getName(): String = "COMPONENT_USED_CAR"
}
