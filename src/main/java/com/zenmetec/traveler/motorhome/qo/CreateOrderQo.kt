package com.zenmetec.traveler.motorhome.qo

/**
 * 创建租车订单
 */
data class CreateOrderQo(
    var takeTime: Long = 0,
    var returnTime: Long = 0,
    var caravanInfoId: String = "",
    var operatorId: String = "",
    var amount: Int = 0
)
