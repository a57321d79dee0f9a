/*
 * Generic serializable order holder with an optional order type, an untyped payload, a payment
 * option that defaults to WeChat, and an integer total price.
 */
package com.zenmetec.traveler.common.order.qo

import com.zenmetec.traveler.common.order.myenum.OrderTypeEnum
import com.zenmetec.traveler.common.order.myenum.PayTypeEnum

import java.io.Serializable

open class BaseOrderQo : Serializable {
    var orderType: OrderTypeEnum? = null
    var data: Any? = null

    /**  默认微信支付 */
    var payType: PayTypeEnum = PayTypeEnum.WEI_CHAT

    /**  订单总价 */
    var totalPrice: Int = 0

    companion object {
        /**
         * Matches the clientType default used by the other request classes.
         */
        const val CLIENT_APP = "APP"
    }
}
