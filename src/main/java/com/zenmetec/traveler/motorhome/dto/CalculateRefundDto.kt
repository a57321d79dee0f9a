package com.zenmetec.traveler.motorhome.dto

/**
 * Fees of a cancel or change (fen): amount still to pay, refund rate, service fee, amount refunded.
 */
data class CalculateRefundDto(
    var amount: Int = 0,
    var rate: Double = 0.0,
    var serviceFee: Int = 0,
    var refundAmount: Int = 0
)
