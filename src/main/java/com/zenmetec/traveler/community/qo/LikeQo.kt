/*
 * Holds the two fields of a like request, both defaulting to empty strings.
 */
package com.zenmetec.traveler.community.qo

/**
 *@description 点赞qo
 */
class LikeQo {
    var ownerId: String=""
    var toUsername: String=""
}
