/*
 * Loads a later page of comments by hand from the token of the previous result.
 */
package com.syvavia.ekosdk.internal.usecase.comment

import com.elvivik.socialcloud.sdk.social.data.comment.CommentRepository
import com.syvavia.ekosdk.internal.repository.comment.CommentLoadResult
import io.reactivex.rxjava3.core.Single

internal class CommentManualLoadWithTokenUsecase {

    /**
     * Passes no sort option or page size. Unlike the first-page call, referenceId comes before
     * referenceType here.
     */
    fun execute(
        referenceId: String,
        referenceType: String,
        isFilterByParentId: Boolean,
        parentId: String?,
        isDeleted: Boolean?,
        token: String
    ): Single<CommentLoadResult> = CommentRepository()
        .loadComments(referenceId, referenceType, isFilterByParentId, parentId, isDeleted, token)
}
