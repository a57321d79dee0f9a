package com.zenmetec.traveler.agent.dto

/**
 * Share limit and unit price (in fen) for each agent level.
 */
data class AgentRuleDto(
    var goldLimit: Int = 0,
    var goldFee: Int = 0,
    var platinumLimit: Int = 0,
    var platinumFee: Int = 0
)
