/*
 * Routes CC component calls for the scenic module to fragment factories. onCall matches the action
 * name, reads the caller's params and builds a scenic list fragment, then sends it back as a
 * keyless success result. Unknown actions get an unsupported-action error instead. getName
 * supplies the name under which CC knows this component.
 */
package com.zenmetec.traveler.scenic

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.zenmetec.traveler.scenic.view.ScenicPageListFragment
import com.zenmetec.traveler.scenic.view.ScenicUnpageListFragment
import com.zenmetec.traveler.scenic.view.SearchScenicListFragment
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

class ScenicComponent : IComponent {
    override fun onCall(cc: CC): Boolean {
        when (cc.actionName) {
            "ACTION_GET_SCENIC_FRAGMENT" -> {
                // All three actions read the LatLng under KEY_PDF_TYPE, so callers must pass the
                // position with that key.
                val lagLng = cc.getParamItem<LatLng>("KEY_PDF_TYPE")
                CC.sendCCResult(cc.callId, CCResult.successWithNoKey(ScenicUnpageListFragment.newInstance(lagLng)))
            }

            "ACTION_GET_SEARCH_SCENIC" -> {
                val keywords = cc.getParamItem<String>("KEY_KEYWORDS")
                val lagLng = cc.getParamItem<LatLng>("KEY_PDF_TYPE")

                CC.sendCCResult(cc.callId, CCResult.successWithNoKey(ScenicPageListFragment.newInstance(keywords,lagLng)))
            }

            "ACTION_GET_SEARCH_ALL_SCENIC" -> {
                val keywords = cc.getParamItem<String>("KEY_KEYWORDS")
                val lagLng = cc.getParamItem<LatLng>("KEY_PDF_TYPE")

                CC.sendCCResult(cc.callId, CCResult.successWithNoKey(SearchScenicListFragment.newInstance(keywords,lagLng)))

            }



            else -> {
                CC.sendCCResult(cc.callId, CCResult.errorUnsupportedActionName())
            }
        }

        // Returning false tells CC that the result was already sent synchronously by one of the
        // branches above.
        return false
    }

    override fun getName(): String {
        return "COMPONENT_SCENIC"
    }
}
