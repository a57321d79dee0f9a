package com.zenmetec.traveler.community.dto

import com.zenmetec.traveler.common.dto.RoleDto

/**
 * A user with the counts of notes, followed users and fans.
 */
class TravelSumDto {
    var nickName = ""
    var avatarUrl: String? = null
    var roles = ArrayList<RoleDto>()
    var attentionState = 0
    var momentNumber = 0
    var attentionNumber = 0
    var fansNumber = 0
}
