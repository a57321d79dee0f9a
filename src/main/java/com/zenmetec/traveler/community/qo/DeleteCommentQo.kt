/*
 * Holds the two fields of a comment-deletion request, both defaulting to empty strings.
 */
package com.zenmetec.traveler.community.qo

/**
 *@description 评论qo
 */
class DeleteCommentQo {
    var ownerId: String=""
    var commentUserId: String=""
}
