package com.zenmetec.traveler.motorhome.qo

/**
 * 取消订单
 */
data class CancelOrderQo(
    var rentOrderId: String = "",
    var payOrderId: String = "",
    var refundAmount: Int = 0
)
