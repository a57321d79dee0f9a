/*
 * Mutable holder for a shared web page's title, link and thumbnail, all empty by default.
 */
package com.zenmetec.traveler.common.qo

class WXWebShareQo {
    /** 标题 */
    var title = ""

    /** 链接 */
    var webUrl = ""

    /** 缩略图 */
    var thumbnail = ""
}
