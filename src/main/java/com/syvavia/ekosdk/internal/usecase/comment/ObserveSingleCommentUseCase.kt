/*
 * Watches one comment by id through the comment repository and runs each emitted comment through
 * the composer, so every update arrives already composed.
 */
package com.syvavia.ekosdk.internal.usecase.comment

import com.elvivik.socialcloud.sdk.model.social.comment.AmityComment
import com.elvivik.socialcloud.sdk.social.data.comment.CommentRepository
import com.elvivik.socialcloud.sdk.social.domain.comment.CommentComposerUseCase
import io.reactivex.rxjava3.core.Flowable

internal class ObserveSingleCommentUseCase {
    fun execute(commentId: String): Flowable<AmityComment> {
        return CommentRepository().observeComment(commentId).map { CommentComposerUseCase().execute(it) }
    }
}
