/*
 * Enumerates order kinds, each tagged with a Chinese display label.
 */
package com.zenmetec.traveler.common.order.myenum

enum class OrderTypeEnum(val type: String) {

    AGENT("代理"),
    HOT("热门"),
    RECHARGE("充值"),
    PAY_DEPOSIT("缴纳押金"),
    RENT_CAR("租车"),
    VR("VR保存照片")

}
