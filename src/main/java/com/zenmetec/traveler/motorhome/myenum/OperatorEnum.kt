package com.zenmetec.traveler.motorhome.myenum

/**
 * Who runs a motor home (MotorHomeDto.operatorType); ALL is the list tab without the filter.
 */
enum class OperatorEnum(val value: Int, val text: String) {
    ALL(0, "全部"),
    HOTEL2(2, "酒店"),
    SELF2(1, "自运营")
}
