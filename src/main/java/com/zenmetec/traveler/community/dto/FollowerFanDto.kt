package com.zenmetec.traveler.community.dto

import com.zenmetec.traveler.common.dto.RoleDto

/**
 * attentionState is 0 when the current user doesn't follow this user.
 */
class FollowerFanDto {
    var username = ""
    var nickName = ""
    var avatarUrl: String? = null
    var roles = ArrayList<RoleDto>()
    var attentionState = 0
}
