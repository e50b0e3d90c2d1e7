/*
 * Flags one comment by its id through a new comment repository, and completes or fails just as the
 * repository's Completable does.
 */
package com.syvavia.ekosdk.internal.usecase.comment

import com.elvivik.socialcloud.sdk.social.data.comment.CommentRepository
import io.reactivex.rxjava3.core.Completable

internal class FlagCommentUseCase {

    fun execute(commentId: String): Completable =
        CommentRepository().flagComment(commentId)
}
