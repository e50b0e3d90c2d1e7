/*
 * Loads comments by id and passes each one through CommentComposerUseCase before the list is
 * emitted.
 */
package com.elvivik.socialcloud.sdk.social.domain.comment.getbyids

import com.elvivik.socialcloud.sdk.model.social.comment.AmityComment
import com.elvivik.socialcloud.sdk.social.data.comment.CommentRepository
import com.elvivik.socialcloud.sdk.social.domain.comment.CommentComposerUseCase

import io.reactivex.rxjava3.core.Flowable

internal class CommentGetByIdsUseCase {
    fun execute(
        commentIds: Set<String>
    ): Flowable<List<AmityComment>> {
        // Because the ids come from a set, the repository never receives duplicates. Their order
        // follows the set's iteration order.
        return CommentRepository().getCommentByIds(commentIds.toList())
            .map { comments ->
                comments.onEach {
                    // onEach returns the same list, so the composer's return value is dropped.
                    // Only its changes to each comment take effect.
                    CommentComposerUseCase().execute(it)
                }
            }
    }
}
