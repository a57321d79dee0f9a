/*
 * Groups role code strings into five mutable lists of RoleDto, which the init block fills once
 * when the object is first accessed. @JvmField exposes each list to Java callers as a plain static
 * field.
 */
package com.zenmetec.traveler.common.manager

import com.zenmetec.traveler.common.dto.RoleDto

object RoleManager {


    @JvmField
    val mOperatorRoleList = mutableListOf<RoleDto>()
    @JvmField
    val mUserRoleList = mutableListOf<RoleDto>()
    @JvmField
    val mAgentRoleList = mutableListOf<RoleDto>()
    @JvmField
    val mCompanyRoleList = mutableListOf<RoleDto>()
    @JvmField
    val mCleanerRoleList = mutableListOf<RoleDto>()

    /**
     * The lists are mutable and shared, so any caller that adds or removes entries changes these
     * groups for the whole process.
     */
    init {
        mOperatorRoleList.add(RoleDto("ROLE_OPERATORS"))
        mOperatorRoleList.add(RoleDto("ROLE_HOTEL_OPERATORS"))

        mUserRoleList.add(RoleDto("ROLE_TOURIST"))
        mUserRoleList.add(RoleDto("ROLE_REGULAR"))
        mUserRoleList.add(RoleDto("ROLE_SENIOR"))

        mAgentRoleList.add(RoleDto("ROLE_CITY_AGENT"))
        mAgentRoleList.add(RoleDto("ROLE_PLATINUM_AGENT"))
        mAgentRoleList.add(RoleDto("ROLE_GOLD_AGENT"))

        mCompanyRoleList.add(RoleDto("ROLE_COMPANY_VERIFY"))

        mCleanerRoleList.add(RoleDto("ROLE_CLEANER"))
    }
}
