/*
 * Holds one operator's listing with its location, contact, attachments, distance and fees. Every
 * property is mutable and has a default, so a no-argument constructor exists.
 */
package com.zenmetec.traveler.motorhome.dto

import com.zenmetec.traveler.common.dto.AttachmentDto

import java.util.ArrayList

data class BusinessDetailDto(
    var operator: String = "",
    var showName: String = "",
    var attachmentDtoList: ArrayList<AttachmentDto> = ArrayList(),
    var distance: Double = 0.0,
    var id: String = "",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var operatorName: String = "",
    var serialNum: String = "",
    var addressDetail: String = "",
    var operatorContact: String = "",
    var baseFee: Int = 0,
    var unitPrice: Int = 0
)
