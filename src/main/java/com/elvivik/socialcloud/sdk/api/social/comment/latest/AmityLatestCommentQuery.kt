/*
 * Builds a one-shot request for the newest comment on a post or content item: the Builder collects
 * the reference and the reply setting, and query() passes them to LatestCommentQueryUseCase and
 * returns its Single.
 */
package com.elvivik.socialcloud.sdk.api.social.comment.latest

import com.elvivik.socialcloud.sdk.model.social.comment.AmityComment
import com.syvavia.ekosdk.internal.usecase.comment.LatestCommentQueryUseCase
import io.reactivex.rxjava3.core.Single

class AmityLatestCommentQuery(
    private val referenceId: String,
    private val referenceType: String,
    private val isFilterByParentId: Boolean
){

    fun query(): Single<AmityComment> {
        return LatestCommentQueryUseCase().execute(
            referenceId = referenceId,
            referenceType = referenceType,
            isFilterByParentId = isFilterByParentId
        )
    }

    class Builder {
        /**
         * Only the internal setters assign these two fields, so build() throws
         * UninitializedPropertyAccessException if either was never set.
         */
        private lateinit var referenceId: String
        private lateinit var referenceType: String
        private var isFilterByParentId = false

        internal fun referenceType(referenceType: String) = apply { this.referenceType = referenceType }

        internal fun referenceId(referenceId: String) = apply { this.referenceId = referenceId }

        /**
         * The stored flag is the inverse of the argument, so includeReplies(false) stores true,
         * and replies are included by default because the flag starts false.
         */
        fun includeReplies(includeReplies: Boolean) = apply { this.isFilterByParentId = !includeReplies }

        fun build(): AmityLatestCommentQuery {
            return AmityLatestCommentQuery(
                referenceId = referenceId,
                referenceType = referenceType,
                isFilterByParentId = isFilterByParentId,
            )
        }

    }
}
