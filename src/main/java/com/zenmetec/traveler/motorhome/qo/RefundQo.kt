package com.zenmetec.traveler.motorhome.qo

/**
 * 申请退款
 */
data class RefundQo(
    var rentOrderId: String = "",
    var refundReason: String = ""
)
