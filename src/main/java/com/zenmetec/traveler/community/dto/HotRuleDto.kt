package com.zenmetec.traveler.community.dto

/**
 * Prices in fen; term in ms.
 */
class HotRuleDto {
    var basePrice = 0
    var term = 0L
    var maximumBid = 0
}
