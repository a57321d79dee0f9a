/*
 * Static entry points into other app components through the CC component bus. Every method builds
 * a request from a component name and an action name, adds any parameters under string keys, and
 * runs it with call(). The Fragment getters cast the result's unkeyed data item to a Fragment,
 * while the go2 methods ignore the result. The receiving component must register the same action
 * and read the same keys, since nothing here checks them.
 */
package com.zenmetec.traveler.common.manager;

import androidx.fragment.app.Fragment;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.zenmetec.traveler.common.myenum.LoadPdfEnum;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class CcCallManager {
    /**
     * 组件调用：获取房车搜索Fragment
     * @param keywords
     * @param latLng
     */
    public static Fragment getSearchMotorHome(String keywords, LatLng latLng){
        // The LatLng is sent under "KEY_PDF_TYPE", so the motorhome component must read that key.
        // If no data item comes back the cast yields null, and a data item that is not a Fragment
        // throws ClassCastException.
        CCResult result =  CC.obtainBuilder("COMPONENT_MOTORHOME")
                .setActionName("ACTION_GET_SEARCH_MH")
                .addParam("KEY_KEYWORDS", keywords)
                .addParam("KEY_PDF_TYPE", latLng)
                .build()
                .call();
        return (Fragment) result.getDataItemWithNoKey();
    }

    /**
     * 组件调用：获取全部房车的Fragment
     * @param keywords
     * @param latLng
     */
    public static Fragment getSearchAllMotorHome(String keywords, LatLng latLng){
        // Same parameters as getSearchMotorHome; only the action name differs.
        CCResult result =  CC.obtainBuilder("COMPONENT_MOTORHOME")
                .setActionName("ACTION_GET_SEARCH_ALL_MH")
                .addParam("KEY_KEYWORDS", keywords)
                .addParam("KEY_PDF_TYPE", latLng)
                .build()
                .call();
        return (Fragment) result.getDataItemWithNoKey();
    }

    /**
     * 组件调用：获取房车首页的Fragment
     * @param city
     */
    public static Fragment getMotorHomeFrag(String city){
        // Passes only the city under "KEY_CITY"; no location is sent.
        CCResult result =  CC.obtainBuilder("COMPONENT_MOTORHOME")
                .setActionName("ACTION_GET_MOTOR_HOME_FRAGMENT")
                .addParam("KEY_CITY", city)
                .build()
                .call();
        return (Fragment) result.getDataItemWithNoKey();
    }

    /**
     * 组件调用：获取搜索景点的fragment
     * @param keywords
     * @param latLng
     */
    public static Fragment getSearchScenic(String keywords, LatLng latLng){
        // Scenic counterpart of getSearchMotorHome, with the same two keys, sent to
        // COMPONENT_SCENIC.
        CCResult result =  CC.obtainBuilder("COMPONENT_SCENIC")
                .setActionName("ACTION_GET_SEARCH_SCENIC")
                .addParam("KEY_KEYWORDS", keywords)
                .addParam("KEY_PDF_TYPE", latLng)
                .build()
                .call();
        return (Fragment) result.getDataItemWithNoKey();
    }

    /**
     * 组件调用：获取全部景点的Fragment
     * @param keywords
     * @param latLng
     */
    public static Fragment getSearchAllScenic(String keywords, LatLng latLng){
        // Differs from getSearchScenic only in the action name.
        CCResult result =  CC.obtainBuilder("COMPONENT_SCENIC")
                .setActionName("ACTION_GET_SEARCH_ALL_SCENIC")
                .addParam("KEY_KEYWORDS", keywords)
                .addParam("KEY_PDF_TYPE", latLng)
                .build()
                .call();
        return (Fragment) result.getDataItemWithNoKey();
    }

    /**
     * 组件调用：获取景点首页的Fragment
     * @param latLng
     */
    public static Fragment getScenicFrag(LatLng latLng){
        // Sends only the location, again under "KEY_PDF_TYPE", and no keywords.
        CCResult result =  CC.obtainBuilder("COMPONENT_SCENIC")
                .setActionName("ACTION_GET_SCENIC_FRAGMENT")
                .addParam("KEY_PDF_TYPE", latLng)
                .build()
                .call();
        return (Fragment) result.getDataItemWithNoKey();
    }

    /**
     * 组件调用：获取搜索新闻的Fragment
     * @param keywords
     */
    public static Fragment getSearchNews(String keywords){
        // Unlike the other search calls, only the keywords are sent; no location parameter is
        // added.
        CCResult result =  CC.obtainBuilder("COMPONENT_NEWS")
                .setActionName("ACTION_GET_SEARCH_NEWS")
                .addParam("KEY_KEYWORDS", keywords)
                .build()
                .call();
        return (Fragment) result.getDataItemWithNoKey();
    }

    /**
     * 组件调用：获取全部新闻的Fragment
     * @param keywords
     * @param latLng
     */
    public static Fragment getSearchAllNews(String keywords, LatLng latLng){
        // Adds the location under "KEY_PDF_TYPE", although getSearchNews sends none.
        CCResult result =  CC.obtainBuilder("COMPONENT_NEWS")
                .setActionName("ACTION_GET_SEARCH_ALL_NEWS")
                .addParam("KEY_KEYWORDS", keywords)
                .addParam("KEY_PDF_TYPE", latLng)
                .build()
                .call();
        return (Fragment) result.getDataItemWithNoKey();
    }

    /**
     * 组件调用：获取新闻首页Fragment
     */
    public static Fragment getNewsFrag(){
        // No parameters; the news component alone decides which Fragment comes back.
        CCResult result =  CC.obtainBuilder("COMPONENT_NEWS")
                .setActionName("ACTION_GET_NEWS_FRAGMENT")
                .build()
                .call();
        return (Fragment) result.getDataItemWithNoKey();
    }

    /**
     * 组件调用：获取我的出行 Fragment
     */
    public static Fragment getMyTravelDetailFragment(){
        // Goes to COMPONENT_COMMUNITY with no parameters, like getCommunityTab below.
        CCResult result =  CC.obtainBuilder("COMPONENT_COMMUNITY")
                .setActionName("ACTION_GET_MY_TRAVEL_DETAIL_FRAGMENT")
                .build()
                .call();
        return (Fragment) result.getDataItemWithNoKey();
    }


    /*************************************************************
     * 一级标签页的组件调用
     *************************************************************/
    /**
     * 组件调用：获取社区Tab的Fragment
     */
    public static Fragment getCommunityTab(){
        // Each tab getter takes no parameters and returns whatever Fragment the named component
        // hands back, or null when it returns no data item.
        CCResult result =  CC.obtainBuilder("COMPONENT_COMMUNITY")
                .setActionName("ACTION_GET_COMMUNITY_TAB")
                .build()
                .call();
        return (Fragment) result.getDataItemWithNoKey();
    }

    /**
     * 组件调用：获取商城Tab的Fragment
     */
    public static Fragment getMallTab(){
        CCResult result =  CC.obtainBuilder("COMPONENT_MALL")
                .setActionName("ACTION_GET_MALL_TAB")
                .build()
                .call();
        return (Fragment) result.getDataItemWithNoKey();
    }

    /**
     * 组件调用：获取代理Tab的Fragment
     */
    public static Fragment getAgentTab(){
        CCResult result =  CC.obtainBuilder("COMPONENT_AGENT")
                .setActionName("ACTION_GET_AGENT_TAB")
                .build()
                .call();
        return (Fragment) result.getDataItemWithNoKey();
    }

    /**
     * 组件调用：获取我的Tab的Fragment
     */
    public static Fragment getMineTab(){
        CCResult result =  CC.obtainBuilder("COMPONENT_MINE")
                .setActionName("ACTION_GET_MINE_TAB")
                .build()
                .call();
        return (Fragment) result.getDataItemWithNoKey();
    }

    /**
     * 组件调用：跳转到我的二手车Tab页面
     */
    public static void go2MyUsedCarTab(){
        // The go2 methods discard the CCResult, so the caller cannot tell whether the target
        // component ran the action.
        CC.obtainBuilder("COMPONENT_USED_CAR").setActionName("ACTION_GO2_MY_USED_CAR_TAB").build().call();
    }

    /**
     * 组件调用：跳转到二手车首页
     */
    public static void go2UsedCarList(){
        CC.obtainBuilder("COMPONENT_USED_CAR").setActionName("ACTION_GO2_USED_CAR_LIST").build().call();
    }

    public static void go2VRAlbum(){
        CC.obtainBuilder("COMPONENT_VR").setActionName("ACTION_GO2_VR_ALBUM").build().call();
    }

    public static void go2VRCamera(String cameraId){
        // The camera id is the only parameter, under "KEY_CAMERA_ID".
        CC.obtainBuilder("COMPONENT_VR").setActionName("ACTION_GO2_VR_CAMERA").addParam("KEY_CAMERA_ID",cameraId).build().call();
    }

    public static void go2Recharge(){
        // go2Recharge, go2Login and go2UpgradeMember all target COMPONENT_MINE with no parameters
        // and differ only in the action name.
        CC.obtainBuilder("COMPONENT_MINE").setActionName("ACTION_GO2_RECHARGE").build().call();
    }

    public static void go2Login(){
        CC.obtainBuilder("COMPONENT_MINE").setActionName("ACTION_GO2_LOGIN").build().call();
    }

    public static void go2UpgradeMember(){
        CC.obtainBuilder("COMPONENT_MINE").setActionName("ACTION_GO2_UPGRADE_MEMBER").build().call();
    }

    public static void go2BeAgent(LoadPdfEnum pdf){
        // The LoadPdfEnum value goes under "KEY_PDF_TYPE", the same key the search calls use for a
        // LatLng, so the type stored under this key depends on the action.
        CC.obtainBuilder("COMPONENT_AGENT").setActionName("ACTION_GO2_BE_AGENT").addParam("KEY_PDF_TYPE",pdf).build().call();
    }

    public static void go2OrderListTab(){
        CC.obtainBuilder("COMPONENT_MOTORHOME").setActionName("ACTION_GO2_CUSTOMER_ORDER_TAB").build().call();
    }

    public static void go2OperatorMotorHome(){
        CC.obtainBuilder("COMPONENT_MOTORHOME").setActionName("ACTION_GO2_OPERATOR_MOTORHOME").build().call();
    }

    public static void go2CleanControl(String cleanId){
        // The cleanId value is sent under "KEY_DEVICE_ID".
        CC.obtainBuilder("COMPONENT_MOTORHOME").setActionName("ACTION_GO2_CLEAN_CONTROL").addParam("KEY_DEVICE_ID",cleanId).build().call();
    }

}
