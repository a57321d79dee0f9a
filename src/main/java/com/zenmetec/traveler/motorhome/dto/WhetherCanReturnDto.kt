package com.zenmetec.traveler.motorhome.dto

/**
 * 是否可以还车
 */
data class WhetherCanReturnDto(
    var outOfParkRange: Boolean = false,// 是否超出停车范围
    var switchOpen: Boolean = false// 开关是否打开
)
