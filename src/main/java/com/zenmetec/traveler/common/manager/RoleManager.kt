package com.zenmetec.traveler.common.manager

import com.zenmetec.traveler.common.dto.RoleDto

/**
 * The lists are filled once, when the object is first used. They stay mutable, so a change made
 * anywhere is seen by every caller.
 */
object RoleManager {


    @JvmField
    val mUserRoleList1 = mutableListOf<RoleDto>()
    @JvmField
    val mUserRoleList2 = mutableListOf<RoleDto>()
    @JvmField
    val mAgentRoleList = mutableListOf<RoleDto>()
    @JvmField
    val mCompanyRoleList = mutableListOf<RoleDto>()
    @JvmField
    val mCleanerRoleList = mutableListOf<RoleDto>()

    init {
        mUserRoleList1.add(RoleDto("ROLE_OPERATORS"))
        mUserRoleList1.add(RoleDto("ROLE_HOTEL_OPERATORS"))

        mUserRoleList2.add(RoleDto("ROLE_TOURIST"))
        mUserRoleList2.add(RoleDto("ROLE_REGULAR"))
        mUserRoleList2.add(RoleDto("ROLE_SENIOR"))

        mAgentRoleList.add(RoleDto("ROLE_CITY_AGENT"))
        mAgentRoleList.add(RoleDto("ROLE_PLATINUM_AGENT"))
        mAgentRoleList.add(RoleDto("ROLE_GOLD_AGENT"))

        mCompanyRoleList.add(RoleDto("ROLE_COMPANY_VERIFY"))

        mCleanerRoleList.add(RoleDto("ROLE_CLEANER"))
    }
}
