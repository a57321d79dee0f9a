package com.zenmetec.traveler.motorhome.dto

/**
 * 订单
 */
data class OrderDto(
    var price: Int = 0,
    var amount: Int = 0,
    var createTime: Long = 0,
    var takeTime: Long = 0,
    var returnTime: Long = 0,
    var payOrderId: String = "",
    var rentOrderId: String = "",
    var state: Int = 0,
    var title: String = "",
    var url: String = "",
    var deviceId: String = "",
    var refundReason: String = "",
    var refundRejectReason: String = "",
    var contact: String = "",// 联系人
    var modifyOrder: Boolean = false,// 是否修改过订单
    var modifyType: Int = 0// 订单修改类型
)
