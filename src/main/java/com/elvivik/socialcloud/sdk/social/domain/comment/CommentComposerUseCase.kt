/*
 * Fills a comment's linked data in place by calling the user, reaction and comment lookups in
 * turn, then returns the same comment object.
 */
package com.elvivik.socialcloud.sdk.social.domain.comment

import com.elvivik.socialcloud.sdk.core.domain.ComposerUseCase
import com.elvivik.socialcloud.sdk.core.domain.reaction.MyReactionsGetUseCase
import com.elvivik.socialcloud.sdk.core.domain.user.UserGetUseCase
import com.elvivik.socialcloud.sdk.helper.core.mention.AmityMentionee
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionReferenceType
import com.elvivik.socialcloud.sdk.model.social.comment.AmityComment
import com.elvivik.socialcloud.sdk.social.data.comment.CommentRepository

/**
 * Fills the comment's creator, the current user's reactions, its latest replies and its
 * mentioned users from the cache.
 */
class CommentComposerUseCase : ComposerUseCase() {

    /**
     * The argument itself is changed, so a caller holding it sees the filled fields even without
     * using the return value.
     */
    fun execute(comment: AmityComment): AmityComment {
        comment.user = UserGetUseCase().execute(comment.userId)
        comment.myReactions = MyReactionsGetUseCase().execute(AmityReactionReferenceType.COMMENT, comment.commentId)
        comment.latestReplies = CommentRepository().getLatestReplies(comment.referenceType, comment.referenceId, comment.commentId)
        // Only user mentionees get a user attached; other mentionee kinds are left as they are.
        comment.mentionees.forEach {
            if (it is AmityMentionee.USER) {
                it.user = UserGetUseCase().execute(it.userId)
            }
        }
        return comment
    }
}
