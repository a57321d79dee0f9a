/*
 * Serializable text-document choices, each with a display title; one agreement defined.
 */
package com.zenmetec.traveler.common.myenum

import java.io.Serializable

enum class LoadTxtEnum(val title: String) : Serializable {
    HOT_SERVICE_AGREEMENT("帮上热门服务协议")
}
