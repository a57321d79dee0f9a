/*
 * Constant keys whose values equal their own names.
 */
package com.zenmetec.traveler.agent.constants

object AgentKey {
    const val PKEY_NICKNAME = "PKEY_NICKNAME"
    const val EKEY_REFRESH = "EKEY_REFRESH"
}
