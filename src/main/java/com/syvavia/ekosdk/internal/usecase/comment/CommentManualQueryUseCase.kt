/*
 * Turns the ids gathered by the manual loaders into a live list of composed comments.
 */
package com.syvavia.ekosdk.internal.usecase.comment

import com.elvivik.socialcloud.sdk.api.social.comment.query.AmityCommentSortOption
import com.elvivik.socialcloud.sdk.model.social.comment.AmityComment
import com.elvivik.socialcloud.sdk.social.data.comment.CommentRepository
import com.elvivik.socialcloud.sdk.social.domain.comment.CommentComposerUseCase
import io.reactivex.rxjava3.core.Flowable

internal class CommentManualQueryUseCase {

    /**
     * The loaded comments, composed, again on every local change; nothing while no page has
     * loaded and more are to come.
     */
    fun execute(
        referenceType: String,
        referenceId: String,
        isFilterByParentId: Boolean,
        parentId: String?,
        isDeleted: Boolean?,
        sortBy: AmityCommentSortOption,
        ids: List<String>,
        hasMore: Boolean
    ): Flowable<List<AmityComment>> {
        // With ids empty and hasMore false, the repository is still queried and can emit an empty
        // list.
        if (ids.isEmpty() && hasMore) return Flowable.never()
        // referenceType, referenceId, isFilterByParentId and parentId are not used. isDeleted
        // filters after composing: false drops comments whose isDeleted is true, and null keeps
        // all of them.
        return CommentRepository().getCommentCollection(ids, sortBy)
            .map { list -> list.map { CommentComposerUseCase().execute(it) } }
            .map { list -> if (isDeleted == null) list else list.filter { it.isDeleted == isDeleted } }
    }
}
