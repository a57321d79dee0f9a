/*
 * Enumerates the two message kinds, comment and like, with display labels.
 */
package com.zenmetec.traveler.community.myenum

import java.io.Serializable

enum class MessageEnum(val text :String) : Serializable{
    COMMENT("评论"),
    LIKE("赞"),
}
