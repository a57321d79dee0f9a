/*
 * Holds a motor-home order's total amount as an integer, defaulting to zero.
 */
package com.zenmetec.traveler.common.order.dto

data class MotorHomeOrderDto(
    var totalAmount:Int = 0
)
