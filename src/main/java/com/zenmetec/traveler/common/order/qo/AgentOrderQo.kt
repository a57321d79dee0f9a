/*
 * Serializable order request with amount, proxy id and gold/platinum serving counts, defaulting to
 * APP client and payment type 2.
 */
package com.zenmetec.traveler.common.order.qo

import java.io.Serializable

class AgentOrderQo : Serializable {
    var amount: Int = 0

    var clientType: String = "APP"
    var paymentType: Int = 2
    var motorhomeProxyId: String = ""
    var buyGoldServings: Int = 0
    var buyPlatinumServings: Int = 0

}
