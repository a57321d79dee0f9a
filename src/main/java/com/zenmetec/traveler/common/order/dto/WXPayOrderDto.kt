package com.zenmetec.traveler.common.order.dto

/**
 * @description: 微信支付预订单信息
 */
data class WXPayOrderDto(
    var appId: String = "YOUR_WECHAT_APP_ID",
    var nonceStr: String = "",
    var orderNo: String = "",
    var packageValue: String = "Sign=WXPay",
    var partnerId: String = "YOUR_WECHAT_PARTNER_ID",
    var sign: String = "",
    var prepayId: String = "",
    var timeStamp: String = ""
)
