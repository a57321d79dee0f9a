/*
 * Mutable titled parameter with content, an edit flag, two nullable hints and an arrow flag.
 */
package com.zenmetec.traveler.usedcar.dto

data class CarParamsDto(
    var title: String = "",
    var content: String = "",
    var isEdit: Boolean = false,
    var editHint: String? = "请输入",
    var selectHint: String? = "请选择",
    var isShowArrow: Boolean = true
)
