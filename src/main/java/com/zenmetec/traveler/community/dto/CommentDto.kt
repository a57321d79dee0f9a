/*
 * Holds one comment as read from the server: its author, time and text.
 */
package com.zenmetec.traveler.community.dto

import com.zenmetec.traveler.common.dto.RoleDto

class CommentDto {
    var avatarUrl: String? = null
    var roles = ArrayList<RoleDto>()
    var nickName: String? = null
    var fromUsername = ""
    var commentDate = 0L
    var content = ""
    var commentUserId = ""
}
