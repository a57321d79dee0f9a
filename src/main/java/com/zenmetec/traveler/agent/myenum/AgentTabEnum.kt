/*
 * Tab kinds for the agent list, each carrying its Chinese tab label.
 */
package com.zenmetec.traveler.agent.myenum

import java.io.Serializable

enum class AgentTabEnum(val text:String): Serializable {
    ALL("全部"),
    PURCHASED("已购入");
}
