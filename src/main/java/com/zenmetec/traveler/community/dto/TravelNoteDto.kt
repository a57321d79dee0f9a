package com.zenmetec.traveler.community.dto

import com.zenmetec.traveler.common.dto.AttachmentDto
import com.zenmetec.traveler.common.dto.RoleDto
import java.io.Serializable

/**
 * A travel note (moment). Serializable: it travels as the "itemData" extra. State fields are 0 for
 * no and 1 for yes; isChecked is kept by the app alone (the 规划 list).
 */
class TravelNoteDto : Serializable {
    var id = ""
    var username = ""
    var nickname = ""
    var avatar: String? = null
    var content = ""
    var location = ""
    var latitude = 0.0
    var longitude = 0.0
    var panoramaUrl: String? = null
    var createAt = 0L
    var attachmentDtoList = ArrayList<AttachmentDto>()
    var roles = ArrayList<RoleDto>()
    var likeItNumber = 0
    var likeState = 0
    var favoriteState = 0
    var commentNumber = 0
    var attentionState = 0
    var isChecked = false
}
