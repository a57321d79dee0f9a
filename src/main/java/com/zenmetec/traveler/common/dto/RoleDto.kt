/*
 * Serializable role identified by name; equality and hashing ignore description.
 */
package com.zenmetec.traveler.common.dto

import java.io.Serializable

class RoleDto : Serializable {
    var name: String = ""
    var description: String = ""

    constructor()

    /**
     * Sets only name, leaving description empty.
     */
    constructor(name: String) {
        this.name = name
    }

    /**
     * Only name counts, so RoleDto(ROLE_TOURIST) equals any role named ROLE_TOURIST, whatever its
     * description.
     */
    override fun equals(other: Any?): Boolean {
        return name == (other as RoleDto?)?.name
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    /**
     * Role name strings that can be passed to the name constructor.
     */
    companion object {
        const val ROLE_TOURIST = "ROLE_TOURIST"
        const val ROLE_REGULAR = "ROLE_REGULAR"
        const val ROLE_COMPANY_VERIFY = "ROLE_COMPANY_VERIFY"
        const val ROLE_GOLD_AGENT = "ROLE_GOLD_AGENT"
        const val ROLE_PLATINUM_AGENT = "ROLE_PLATINUM_AGENT"
        const val ROLE_OPERATORS = "ROLE_OPERATORS"
        const val ROLE_SENIOR = "ROLE_SENIOR"
        const val ROLE_HOTEL_OPERATORS = "ROLE_HOTEL_OPERATORS"
        const val ROLE_CLEANER = "ROLE_CLEANER"
        const val ROLE_CITY_AGENT = "ROLE_CITY_AGENT"
    }
}
