package com.zenmetec.traveler.common.order.qo

import java.io.Serializable

/**
 * @Description: 房车费用订单
 */

data class MotorHomePrepayOrderQo(
    /**
     * 支付方式
     * 1表示：全余额支付
     * 2表示：全三方支付
     * 3表示：混合支付
     */
    var paymentType: Int = 2,
    var payClient: Int = 2,
    /** 驾驶订单ID */
    var rentOrderId: String = "",
    /** 支付订单Id */
    var payOrderId: String = ""
) : Serializable
