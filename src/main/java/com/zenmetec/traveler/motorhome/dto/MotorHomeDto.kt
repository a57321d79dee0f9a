package com.zenmetec.traveler.motorhome.dto

import com.zenmetec.traveler.common.dto.AttachmentDto
import java.io.Serializable

/**
 * 房车dto
 */
data class MotorHomeDto(
    var attachmentDTOS: ArrayList<AttachmentDto> = arrayListOf(),
    var caravanDeposit: Int = 0,
    var caravanTypeId: String = "",
    var caravanTypeName: Any? = Any(),
    var cleanFee: Int = 0,
    var configContent: String = "",
    var id: String = "",
    var insurance: Int = 0,
    var modelName: String = "",
    var operatorId: String = "",
    var operatorType: Int = 0,
    var price: Int = 0,
    var returnCarAddressDetail: String = "",
    var returnCarCity: String = "",
    var returnCarLatitude: Double = .0,
    var returnCarLongitude: Double = .0,
    var returnCarProvince: String = "",
    var takeCarAddressDetail: String = "",
    var takeCarCity: String = "",
    var takeCarLatitude: Double = .0,
    var takeCarLongitude: Double = .0,
    var takeCarProvince: String = "",
    var title: String = "",
    var contact: String = "",
    var inUse: Boolean = false,
    var violationDeposit: Int = 0
) : Serializable
