/*
 * Payment channels: full balance 1, full third-party 2, mixed 3.
 */
package com.zenmetec.traveler.common.order.myenum

/**
 * @Description: 支付渠道
 */

enum class PayWayEnum(val text: String, val type: Int) {
    BALANCE("全余额支付", 1),
    NON_BALANCE("全三方支付", 2),
    BOTH("混合支付", 3)
}
