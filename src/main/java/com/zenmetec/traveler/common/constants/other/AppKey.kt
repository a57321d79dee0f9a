/*
 * WeChat Pay identifiers and the path of a log file, kept as constants.
 */
package com.zenmetec.traveler.common.constants.other

object AppKey {
    //微信支付相关
    const val WX_APP_ID = "YOUR_WX_APP_ID"
    const val WX_PARTNER_ID = "YOUR_WX_PARTNER_ID"
    const val LOGCAT_PATH = "/mylog.txt"
}
