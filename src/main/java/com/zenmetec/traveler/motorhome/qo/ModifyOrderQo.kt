package com.zenmetec.traveler.motorhome.qo

/**
 * 修改订单: type 1 change of dates, 2 renewal.
 */
data class ModifyOrderQo(
    var type: Int = 0,
    var payOrderId: String = "",
    var rentOrderId: String = "",
    var takeTime: Long = 0,
    var returnTime: Long = 0,
    var refundAmount: Int = 0,
    var amount: Int = 0
)
