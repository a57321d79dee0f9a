package com.zenmetec.traveler.motorhome.myenum

/**
 * Rent order states: the server's code and the label shown for it.
 */
enum class OrderStateEnum(val state: Int, val stateText: String) {
    STATE_ING(1, "待付款"),
    STATE_CANCEL(2, "已取消"),
    STATE_EXPIRE(3, "已过期"),
    STATE_SUCCESS(4, "待使用"),
    STATE_UNDERWAY(5, "使用中"),
    STATE_FINISH(6, "已完成"),
    REFUND_APPLY(7, "退款审核中"),
    REFUND_REJECT(8, "退款被拒绝"),
    REFUND_ING(9, "退款中"),
    REFUND_SUCCESS(10, "退款成功"),
    REFUND_FAIL(11, "退款失败")
}
