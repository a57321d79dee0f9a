/*
 * Pairs a title with an untyped item list; the companion keeps six fixed title strings.
 */
package com.zenmetec.traveler.usedcar.dto

data class PublishItemDto(
    val title: String = "",
    val data: List<Any> = mutableListOf()
) {
    companion object {
        const val SHOOTING_REQUIREMENTS: String = "拍摄要求"
        const val CAR_TITLE: String = "车辆标题"
        const val CAR_IMAGE: String = "车辆图片"
        const val CAR_INFO: String = "车辆信息"
        const val OWNER_INFO: String = "车主信息"
        const val CAR_DOC: String = "车辆证件"
    }
}
