/*
 * Serializable PDF choices with titles; extraData is a mutable var that starts null.
 */
package com.zenmetec.traveler.common.myenum

import java.io.Serializable

enum class LoadPdfEnum(val title: String, var extraData: String?) : Serializable {
    PLATINUM("代理协议", null),
    GOLD("代理协议", null),
    RENT_CAR("共享房车租赁协议", null)
}
