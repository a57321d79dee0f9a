package com.zenmetec.traveler.community.dto

import com.zenmetec.traveler.common.dto.RoleDto

/**
 * A comment on, or a like of, one of the user's notes (listCityMomentDto, null once deleted).
 */
class MessageDto {
    var commentUsersDto = MessageUserDto()
    var likeItUsersDto = MessageUserDto()
    var roles = ArrayList<RoleDto>()
    var listCityMomentDto: TravelNoteDto? = null
}

class MessageUserDto {
    var avatarUrl: String? = null
    var nickName = ""
    var content = ""
    var commentDate = 0L
    var likeItDate = 0L
}
