package com.zenmetec.traveler.motorhome.qo

/**
 * 重置还车点
 */
data class ResetReturnAddressQo(
    var longitude: Double = 0.0,
    var latitude: Double = 0.0
)
