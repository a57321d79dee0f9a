/*
 * Serializable fixed-price motorhome order request with order id, coordinates, client and two
 * payment fields, both defaulting to 2.
 */
package com.zenmetec.traveler.common.order.qo

import java.io.Serializable

/**
 * @Description: 房车订单一口价订单
 */

class MotorHomeOrderQo : Serializable {
    var paymentWay: Int = 2

    /** 支付客户端  */
    var clientType: String = "APP"

    /**
     * 支付方式
     * 1表示：全余额支付
     * 2表示：全三方支付
     * 3表示：混合支付
     */
    var paymentType: Int = 2
    var orderId: String = ""
    /**
     * Coordinates stay 0.0 until set.
     */
    var longitude = 0.0
    var latitude = 0.0
}
