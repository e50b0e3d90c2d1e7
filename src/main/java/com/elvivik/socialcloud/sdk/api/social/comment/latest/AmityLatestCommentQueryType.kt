/*
 * Returns a latest-comment Builder already bound to a post or content ID and its CommentType
 * value, so callers only choose replies and build.
 */
package com.elvivik.socialcloud.sdk.api.social.comment.latest

import com.elvivik.socialcloud.sdk.model.social.comment.CommentType

class AmityLatestCommentQueryType {

    fun post(postId: String): AmityLatestCommentQuery.Builder {
        return AmityLatestCommentQuery.Builder()
            .referenceType(CommentType.POST.value)
            .referenceId(postId)
    }

    fun content(contentId: String): AmityLatestCommentQuery.Builder {
        return AmityLatestCommentQuery.Builder()
            .referenceType(CommentType.CONTENT.value)
            .referenceId(contentId)
    }

}
