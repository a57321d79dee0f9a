/*
 * Holds shared string key constants, each equal to its own name.
 */
package com.zenmetec.traveler.mine.constants

object MineKey {
    /**
     * 角色
     */
    const val PKEY_ROLE = "PKEY_ROLE"
    /**
     * 更新用户信息
     */
    const val EKEY_REFRESH_USERINFO = "EKEY_REFRESH_USERINFO"
}
