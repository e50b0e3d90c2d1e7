/*
 * Loads the first page of comments by hand and returns it as a CommentLoadResult of token and ids.
 */
package com.syvavia.ekosdk.internal.usecase.comment

import com.elvivik.socialcloud.sdk.api.social.comment.query.AmityCommentSortOption
import com.elvivik.socialcloud.sdk.social.data.comment.CommentRepository
import com.syvavia.ekosdk.internal.repository.comment.CommentLoadResult
import io.reactivex.rxjava3.core.Single

internal class CommentManualFirstPageLoadUseCase {

    /**
     * The repository takes referenceType before referenceId, the reverse of this method's order.
     * sortOption and pageSize are passed only on this first-page call.
     */
    fun execute(
        referenceId: String,
        referenceType: String,
        isFilterByParentId: Boolean,
        parentId: String?,
        isDeleted: Boolean?,
        sortOption: AmityCommentSortOption,
        pageSize: Int
    ): Single<CommentLoadResult> = CommentRepository()
        .loadFirstPageComments(referenceType, referenceId, isFilterByParentId, parentId, isDeleted, sortOption, pageSize)
}
