/*
 * Payment options with icon, label, numeric code and checked flag.
 */
package com.zenmetec.traveler.common.order.myenum

import com.zenmetec.traveler.common.R

/**
 * isChecked is mutable state on shared enum constants.
 */
enum class PayTypeEnum(
    val icon: Int,
    val text: String,
    val type: Int,
    var isChecked: Boolean
) {
    BALANCE(
        R.mipmap.wechat, "余额支付", 1, false
    ),
    WEI_CHAT(
        R.mipmap.wechat, "微信支付", 2, true
    );
}
