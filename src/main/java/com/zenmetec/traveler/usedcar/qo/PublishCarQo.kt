package com.zenmetec.traveler.usedcar.qo

import com.zenmetec.traveler.common.dto.AttachmentDto
import java.io.Serializable

/**
 * Serializable so the whole form can be passed as the "publishCarQo" extra or fragment argument
 * between the publishing screens.
 */
class PublishCarQo : Serializable {

    var id: String = ""//修改车的信息的时候会有数据
    var reviewState: Int = -1//提交类型
    var title: String = ""//标题
    var brand: String = ""//品牌车的信息
    var type: String = ""
    var model: String = ""//车型
    var detailParams: String = ""//详细型号
    var firstRegistrationTime: Long = 0L//首次上牌日期
    var registrationProvince: String = ""//上牌地 省
    var registrationCity: String = ""//上牌地 市
    /**
     * Int fields default to -1 rather than 0 so "not entered yet" stays apart from a real zero.
     */
    var totalMileage: Int = -1//总公里

    var currentProvince: String = ""//现所在地 省
    var currentCity: String = ""//现所在地 市
    var changeNumber: Int = -1//过户次数
    var degreeOldNew: String = ""//新旧程度
    var description: String = ""//损伤描述

    var originalPrice: Int = -1//全新车购车价
    var expectPrice: Int = -1//期望售价

    var contact: String = ""//联系人
    var realName: String = ""//姓名
    var idCardNo: String = ""//证件号

    var addAttachmentDTOS: ArrayList<AttachmentDto> = arrayListOf()//增加的图片
    var removeAttachmentDTOS: ArrayList<AttachmentDto> = arrayListOf()//移除的图片

    var oldCarImages: ArrayList<AttachmentDto> = arrayListOf()//旧车图片
    var newCarImages: ArrayList<AttachmentDto> = arrayListOf()//新车图片
    /**
     * Attachments default to empty objects, never null, so readers can use them without null
     * checks.
     */
    var oldCarDocFrontAttachment: AttachmentDto = AttachmentDto()//旧车证件正面
    var newCarDocFrontAttachment: AttachmentDto = AttachmentDto()//新车证件正面
    var oldCarDocBackAttachment: AttachmentDto = AttachmentDto()//旧车车辆证件反面
    var newCarDocBackAttachment: AttachmentDto = AttachmentDto()//新车车辆证件反面


}
