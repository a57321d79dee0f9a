/*
 * Agent role kinds, each paired with a Chinese display label in text.
 */
package com.zenmetec.traveler.agent.myenum

enum class AgentTypeEnum(val text: String) {
    ROLE_CITY_AGENT("市级代理商"),
    ROLE_PLATINUM_AGENT("白金代理商"),
    ROLE_GOLD_AGENT("金牌代理商");
}
