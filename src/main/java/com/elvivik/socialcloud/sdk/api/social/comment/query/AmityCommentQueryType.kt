/*
 * Returns a comment-query Builder preset with a post or content ID and the matching CommentType
 * value, and callers add filters before build().
 */
package com.elvivik.socialcloud.sdk.api.social.comment.query

import com.elvivik.socialcloud.sdk.model.social.comment.CommentType

class AmityCommentQueryType {

    fun post(postId: String): AmityCommentQuery.Builder {
        return AmityCommentQuery.Builder()
            .referenceType(CommentType.POST.value)
            .referenceId(postId)
    }

    fun content(contentId: String): AmityCommentQuery.Builder {
        return AmityCommentQuery.Builder()
            .referenceType(CommentType.CONTENT.value)
            .referenceId(contentId)
    }

}
