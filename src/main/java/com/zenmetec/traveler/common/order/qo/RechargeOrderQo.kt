/*
 * Serializable top-up request: integer amount, APP client, payment type 2 by default.
 */
package com.zenmetec.traveler.common.order.qo

import java.io.Serializable

/**
 * @Description: information: 充值
 */

class RechargeOrderQo : Serializable {
    var paymentType: Int = 2
    var clientType: String = "APP"
    var amount = 0
}
