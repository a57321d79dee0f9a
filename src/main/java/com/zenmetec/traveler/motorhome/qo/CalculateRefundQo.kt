package com.zenmetec.traveler.motorhome.qo

/**
 * Fees of a change: type 1 change of dates, 2 renewal, 3 cancel; price per day.
 */
data class CalculateRefundQo(
    var type: Int = 0,
    var price: Int = 0,
    var originalTakeTime: Long = 0,
    var originalReturnTime: Long = 0,
    var modifyTakeTime: Long = 0,
    var modifyReturnTime: Long = 0
)
