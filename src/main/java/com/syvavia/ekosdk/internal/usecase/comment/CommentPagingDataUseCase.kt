/*
 * Gives the paged comment list with each comment composed, built on the repository's paging data.
 */
package com.syvavia.ekosdk.internal.usecase.comment

import androidx.paging.PagingData
import androidx.paging.map
import com.elvivik.socialcloud.sdk.api.social.comment.query.AmityCommentDataTypeFilter
import com.elvivik.socialcloud.sdk.api.social.comment.query.AmityCommentSortOption
import com.elvivik.socialcloud.sdk.model.social.comment.AmityComment
import com.elvivik.socialcloud.sdk.social.data.comment.CommentRepository
import com.elvivik.socialcloud.sdk.social.domain.comment.CommentComposerUseCase
import io.reactivex.rxjava3.core.Flowable
import com.syvavia.ekosdk.internal.paging.PagingExecutor

internal class CommentPagingDataUseCase {

    fun execute(
        referenceId: String,
        referenceType: String,
        isFilterByParentId: Boolean,
        parentId: String?,
        isDeleted: Boolean?,
        sortBy: AmityCommentSortOption,
        dataTypeFilter: AmityCommentDataTypeFilter?
    ): Flowable<PagingData<AmityComment>> {
        // Each emitted PagingData is mapped on PagingExecutor, so composing runs on its pool, with
        // a new CommentComposerUseCase made for each comment.
        return CommentRepository()
            .getCommentPagingData(referenceId, referenceType, isFilterByParentId, parentId, isDeleted, sortBy, dataTypeFilter)
            .map { it.map(PagingExecutor) { comment -> CommentComposerUseCase().execute(comment) } }
    }
}
