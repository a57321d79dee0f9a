/*
 * Holds the three fields of a comment request, all defaulting to empty strings.
 */
package com.zenmetec.traveler.community.qo

/**
 *@description 评论qo
 */
class CreateCommentQo {
    var ownerId: String=""
    var content: String=""
    var toUsername: String=""
}
