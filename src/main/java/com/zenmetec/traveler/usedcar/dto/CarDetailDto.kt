/*
 * Carries the detail of one listed vehicle as parsed from the getInfo response in
 * UsedCarApi.getCarDetail. Every property is mutable and has a default, so an instance can be
 * built with no arguments and filled field by field.
 */
package com.zenmetec.traveler.usedcar.dto

import com.zenmetec.traveler.common.dto.AttachmentDto

import java.util.ArrayList

/**
 * Prices and transfer count are whole Int values, while firstRegistrationTime is a Long.
 */
data class CarDetailDto(
    var brand: String = "",
    var certAttachmentDTOS: ArrayList<AttachmentDto> = arrayListOf(),
    var changeNumber: Int = 0,//过户次数
    var contact: String = "",
    var currentCity: String = "",//当前城市
    var currentProvince: String = "",//当前省份
    var degreeOldNew: String = "",//车况
    var description: String = "",
    var detailParams: String = "",//车辆详细参数
    var expectPrice: Int = 0,//期望价格
    var firstRegistrationTime: Long = 0,//上牌时间
    var id: String = "",
    var idCardNo: String = "",//身份证
    var model: String = "",//车辆型号
    var motorhomeAttachmentDTOS: ArrayList<AttachmentDto> = arrayListOf(),
    var originalPrice: Int = 0,//新车价格
    var realName: String = "",//车主姓名
    var registrationCity: String = "",//登记城市
    var registrationProvince: String = "",
    var title: String = "",
    var totalMileage: Int = 0,
    var type: String = "",//车型
)
