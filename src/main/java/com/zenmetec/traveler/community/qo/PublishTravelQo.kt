/*
 * Holds a travel post's coordinates, author, text, place and attachments; every field has a
 * default, and only avatar may be null.
 */
package com.zenmetec.traveler.community.qo

import com.zenmetec.traveler.common.dto.AttachmentDto

class PublishTravelQo {
    var latitude: Double=0.0
    var longitude: Double=0.0
    var nickname: String=""
    var avatar: String?=""
    var content: String=""
    var location: String=""
    var attachmentQoList : ArrayList<AttachmentDto> = ArrayList()
}
