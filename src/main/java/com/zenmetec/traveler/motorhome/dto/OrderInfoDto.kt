package com.zenmetec.traveler.motorhome.dto

/**
 * 订单详情
 */
data class OrderInfoDto(
    var title: String = "",
    var content: String = ""
)
