/*
 * Two membership tiers, each with a checked flag, a title and a multi-line note; SENIOR starts
 * checked.
 */
package com.zenmetec.traveler.mine.myenum

import java.io.Serializable

enum class MemberEnum(
    var isChecked: Boolean,
    val text: String,
    val note: String
) : Serializable {
    SENIOR (true, "高级会员", "1、充值2000元以上，并且每次充值保持余额不少于2000。\n2、享受平台折扣优惠"),
    ORDINARY (false, "普通会员", "直接充值2000作为押金\n不享受其他优惠")
}
