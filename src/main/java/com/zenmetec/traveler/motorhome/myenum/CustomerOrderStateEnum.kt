/*
 * Pairs each customer order state constant with its Chinese display label.
 */
package com.zenmetec.traveler.motorhome.myenum

enum class CustomerOrderStateEnum(val state: String) {
    RENTING("租车中"),
    PAID("支付成功"),
    REFUND_APPLY("退款申请中"),
    REFUNDING("退款中"),
    REFUNDED("退款成功"),
    REFUND_REFUSED("退款申请被拒绝")
}
