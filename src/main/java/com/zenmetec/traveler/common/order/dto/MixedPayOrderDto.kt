/*
 * Mixed payment result: optional completion flag plus optional WeChat prepay order data.
 */
package com.zenmetec.traveler.common.order.dto

class MixedPayOrderDto {
    var isOrderFinished: Boolean? = null
    var wxPayMpOrderResult: WXPayOrderDto? = null
}
