/*
 * Handles CC component calls by action name. Each of the two known actions opens its activity and
 * sends a success result at once. Any other action gets an unsupported-action error. Every path
 * returns false after the result has already been sent inside onCall.
 */
package com.zenmetec.traveler.vr

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.CCUtil
import com.billy.cc.core.component.IComponent
import com.zenmetec.traveler.vr.view.MyAlbumActivity
import com.zenmetec.traveler.vr.view.VRInstructionActivity

class VRComponent : IComponent {
    override fun onCall(cc: CC): Boolean {
        when (cc.actionName) {
            "ACTION_GO2_VR_CAMERA" -> {
                CCUtil.navigateTo(cc, VRInstructionActivity::class.java)
                CC.sendCCResult(cc.callId, CCResult.success())
                return false
            }

            "ACTION_GO2_VR_ALBUM" -> {
                CCUtil.navigateTo(cc, MyAlbumActivity::class.java)
                CC.sendCCResult(cc.callId, CCResult.success())
                return false
            }
            else -> {
                CC.sendCCResult(cc.callId, CCResult.errorUnsupportedActionName())
            }
        }
        return false
    }

    /**
     * Callers address this component by this name.
     */
    override fun getName(): String = "COMPONENT_VR"

}
