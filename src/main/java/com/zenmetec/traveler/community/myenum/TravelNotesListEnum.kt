/*
 * Enumerates eight travel-note list kinds, each with a display label; the enum is Serializable.
 */
package com.zenmetec.traveler.community.myenum

import java.io.Serializable

enum class TravelNotesListEnum(val text :String) : Serializable{
    CONCERN("关注"),
    HOT("热门"),
    CITY("城市"),
    NEARBY("附近"),
    PLAN("规划"),
    LIKE("赞"),
    COLLECT("收藏"),
    PUBLISHED("发布的"),
}
