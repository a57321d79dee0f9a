/*
 * Shared string keys and one HTTP header name used across the app. Most values equal their
 * constant's name, so a key reads the same wherever it is written or read. EKEY_LOGOUT,
 * REFUSE_LOCATE and HKEY_TOKEN are the exceptions.
 */
package com.zenmetec.traveler.common.constants.other

object CommonKey {
    const val PKEY_SERVICE_LINE = "PKEY_SERVICE_LINE"

    //弹出/退出登录Dialog
    const val EKEY_LOGOUT = "EKEY_GO2_COMMUNITYTAB"

    //城市选择
    const val EKEY_SLIDEBAR_CITY = "EKEY_SLIDEBAR_CITY"

    //当前位置
    const val PKEY_CURRENT_LOCATION_TAG = "PKEY_CURRENT_LOCATION_TAG"

    //栈顶当前位置刷新
    const val PKEY_CURRENT_LOCATION_REFRESH_TAG = "PKEY_CURRENT_LOCATION_REFRESH_TAG"

    //拒绝定位
    const val REFUSE_LOCATE = "refuse_locate"

    //地址选择
    const val EKEY_ADD_LOCATION = "EKEY_ADD_LOCATION"

    //家的地址
    const val PKEY_HOME_LOCATION = "PKEY_HOME_LOCATION"

    //是否已同意协议
    const val PKEY_ISAGREE = "PKEY_ISAGREE"
    //二手车所在城市
    const val PKEY_USEDCAR_CITY = "PKEY_USEDCAR_CITY"

    //二手车所在城市改变
    const val PKEY_USEDCAR_LOCATION_TAG = "PKEY_USEDCAR_LOCATION_TAG"

    //家的地址刷新
    const val PKEY_HOME_LOCATION_TAG = "PKEY_HOME_LOCATION_TAG"

    //获取用户信息
    const val EKEY_GET_USER_INFO = "EKEY_GET_USER_INFO"

    //PDF
    const val IKEY_LOAD_PDF_ENUM = "IKEY_LOAD_PDF_ENUM"

    //TXT
    const val IKEY_LOAD_TXT_ENUM = "IKEY_LOAD_TXT_ENUM"

    /**
     * The value is the HTTP Authorization header name itself, not a key name like the constants
     * around it.
     */
    const val HKEY_TOKEN = "Authorization"
    /**
     * Keys for the user id, login flag, user name and token, which are read and written under
     * these names.
     */
    const val PKEY_USER_ID = "PKEY_USER_ID"
    const val PKEY_ISLOGIN = "PKEY_ISLOGIN"
    const val PKEY_USER_NAME = "PKEY_USER_NAME"
    const val PKEY_TOKEN = "PKEY_TOKEN"
    const val PKEY_SEARCH_HISTORY = "PKEY_SEARCH_HISTORY"

    //上传文件
    const val EKEY_UPLOAD_FILE = "EKEY_UPLOAD_FILE"

    const val EKEY_GET_CAR_IMAGE = "EKEY_GET_CAR_IMAGE"


    //车列表刷新
    const val EKEY_UPDATE_CAR_LIST = "EKEY_UPDATE_CAR_LIST"

    //订单列表刷新
    const val EKEY_UPDATE_ORDER_LIST = "EKEY_UPDATE_ORDER_LIST"

    const val EKEY_GO2_ORDER_DETAIL = "EKEY_GO2_ORDER_DETAIL"

    const val EKEY_SCAN_CODE_PICK_CAR = "EKEY_SCAN_CODE_PICK_CAR"

}
