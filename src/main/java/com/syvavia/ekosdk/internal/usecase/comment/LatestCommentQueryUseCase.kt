/*
 * Fetches the latest comment for a reference id and reference type from the comment repository,
 * and composes it before the Single delivers it.
 */
package com.syvavia.ekosdk.internal.usecase.comment

import com.elvivik.socialcloud.sdk.model.social.comment.AmityComment
import com.elvivik.socialcloud.sdk.social.data.comment.CommentRepository
import com.elvivik.socialcloud.sdk.social.domain.comment.CommentComposerUseCase
import io.reactivex.rxjava3.core.Single

internal class LatestCommentQueryUseCase {
    /**
     * isFilterByParentId is forwarded as given, and the composer runs only once the repository
     * yields a comment.
     */
    fun execute(
        referenceId: String,
        referenceType: String,
        isFilterByParentId: Boolean
    ): Single<AmityComment> {
        return CommentRepository().getLatestComment(referenceId, referenceType, isFilterByParentId)
            .map { CommentComposerUseCase().execute(it) }
    }
}
