/*
 * Fixed web addresses for the privacy policy, the user agreement, the official site and the
 * used-car trade rules, plus a default text zoom value.
 */
package com.zenmetec.traveler.common.constants.other

object Html {

    const val PRIVACY = "http://manage.example/static/privacy3.html"

    const val USER_PROTOCOL = "http://manage.example/static/protocol.html"
    const val OFFICAL = "http://www.example"

    const val USED_CAR_TRADE_RULE = "http://manage.example/static/old-car-trade-rule.html"

    const val DEFAULT_TEXTZOOM =100

    //支持在线VR看图的url链接
    fun go2VRPreview(url: String): String{
        // The given url goes in as a query parameter of the preview page, inserted as passed.
        return "https://mp.example/photo-preview?url=${url}"
    }
}
