/*
 * Enumerates the two follow-list kinds, each with a display label.
 */
package com.zenmetec.traveler.community.myenum

import java.io.Serializable

enum class FollowFanEnum(val text :String) : Serializable{
    FOLLOWERS("TA的关注"),
    FANS("TA的粉丝"),
}
