package com.zenmetec.traveler.agent.dto

/**
 * One agency from the proxy lists. The last four fields are not sent by the server: the list sets
 * them from the agent rule before handing the row to BuyAgentPop.
 */
data class AgentInfoDto(
    var motorhomeProxyId: String = "",
    var proxyNo: String = "",//代理编号
    var goldServings: Int = 0,
    var goldAgentNum: Int = 0,
    var platinumServings: Int = 0,
    var platinumAgentNum: Int = 0,
    var buyNum: Int = 0,//已购入份数
    var agentType: String = "",
    var agentLimit: Int = 0,
    var agentUnitPrice: Int = 0,//分
    var agentRemainNumber: Int = 0
)
