/*
 * Serializable hot-item order request; prices and term are kept as strings, and payment type
 * defaults to 2.
 */
package com.zenmetec.traveler.common.order.qo

import java.io.Serializable

/**
 * @Description: 爆款订单实体
 */

class HotOrderQo : Serializable {
    var momentId: String = ""
    var price: String = ""
    var basePrice: String = ""
    var term: String = ""
    var clientType: String = "APP"
    var paymentType: Int = 2
}
