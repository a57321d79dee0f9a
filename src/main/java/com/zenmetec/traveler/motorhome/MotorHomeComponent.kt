/*
 * Routes calls from other modules by action name. Three actions open a motor home screen and then
 * report success. Two actions build a list fragment from the call's parameters and return that
 * fragment as the result. Any other action name gets an unsupported-action error.
 */
package com.zenmetec.traveler.motorhome

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.CCUtil
import com.billy.cc.core.component.IComponent
import com.zenmetec.traveler.motorhome.view.CleanControlActivity
import com.zenmetec.traveler.motorhome.view.MotorHomeFragment
import com.zenmetec.traveler.motorhome.view.OperatorMotorHomeListActivity
import com.zenmetec.traveler.motorhome.view.OrderListTabActivity
import com.zenmetec.traveler.motorhome.view.SearchMHListFragment
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

//房车模块组件，处理其他模块发来的调用
class MotorHomeComponent : IComponent {
    /**
     * Other modules reach this component by this name, so callers must use the same string.
     */
    override fun getName(): String {
        return "COMPONENT_MOTORHOME"
    }

    override fun onCall(cc: CC): Boolean {
        when (cc.actionName) {
            "ACTION_GO2_OPERATOR_MOTORHOME" -> {
                // Success is sent as soon as the screen has been started, not when the user leaves
                // it.
                CCUtil.navigateTo(cc, OperatorMotorHomeListActivity::class.java)
                CC.sendCCResult(cc.callId, CCResult.success())
            }
            "ACTION_GO2_CUSTOMER_ORDER_TAB" -> {
                CCUtil.navigateTo(cc, OrderListTabActivity::class.java)
                CC.sendCCResult(cc.callId, CCResult.success())
            }
            "ACTION_GO2_CLEAN_CONTROL" -> {
                CCUtil.navigateTo(cc, CleanControlActivity::class.java)
                CC.sendCCResult(cc.callId, CCResult.success())
            }
            "ACTION_GET_SEARCH_ALL_MH" -> {//搜索所有房车列表Fragment
                val keywords = cc.getParamItem<String>("KEY_KEYWORDS")
                val latLng = cc.getParamItem<LatLng>("KEY_PDF_TYPE")
                // The caller receives the fragment instance itself as the result data and reads it
                // without a key.
                CC.sendCCResult(cc.callId, CCResult.successWithNoKey(SearchMHListFragment.newInstance(keywords, latLng)))
            }
            "ACTION_GET_MOTOR_HOME_FRAGMENT" -> {//房车首页列表Fragment
                val city = cc.getParamItem<String>("KEY_CITY")
                CC.sendCCResult(cc.callId, CCResult.successWithNoKey(MotorHomeFragment.newInstance(city)))
            }
            "ACTION_GET_SEARCH_MH" -> {
                //不返回结果
            }
            else ->
                CC.sendCCResult(cc.callId, CCResult.errorUnsupportedActionName())
        }
        // Returning false tells CC that this method has already sent its result synchronously and
        // will not send it later.
        return false
    }
}
