/*
 * Describes a comment query over one post or content item. The Builder collects parent, deletion,
 * sort and data-type settings. The built query either streams PagingData through
 * CommentPagingDataUseCase or hands the same settings to an AmityCommentLoader for manual paging.
 */
package com.elvivik.socialcloud.sdk.api.social.comment.query

import androidx.paging.PagingData
import com.elvivik.socialcloud.sdk.model.social.comment.AmityComment
import com.syvavia.ekosdk.internal.usecase.comment.CommentPagingDataUseCase
import io.reactivex.rxjava3.core.Flowable

class AmityCommentQuery(
    private val referenceId: String,
    private val referenceType: String,
    private val isFilterByParentId: Boolean,
    private val parentId: String?,
    private val isDeleted: Boolean?,
    private val sortOption: AmityCommentSortOption,
    private val dataTypeFilter: AmityCommentDataTypeFilter?,
) {

    /**
     * The loader receives no dataTypeFilter, so the data-type filter reaches only query().
     */
    fun loader(): AmityCommentLoader {
        return AmityCommentLoader(
            referenceId = referenceId,
            referenceType = referenceType,
            isFilterByParentId = isFilterByParentId,
            parentId = parentId,
            isDeleted = isDeleted,
            sortOption = sortOption,
        )
    }

    fun query(): Flowable<PagingData<AmityComment>> {
        return CommentPagingDataUseCase()
            .execute(
                referenceId = referenceId,
                referenceType = referenceType,
                isFilterByParentId = isFilterByParentId,
                parentId = parentId,
                isDeleted = isDeleted,
                sortBy = sortOption,
                dataTypeFilter = dataTypeFilter
            )
    }

    class Builder {
        /**
         * Only the internal setters assign these two fields, so build() throws
         * UninitializedPropertyAccessException if either is unset. AmityCommentQueryType sets
         * both.
         */
        private lateinit var referenceId: String
        private lateinit var referenceType: String
        private var parentId: String? = null
        private var isFilterByParentId: Boolean = false
        private var isDeleted: Boolean? = null
        /**
         * This sort applies when sortBy is never called.
         */
        private var sortOption: AmityCommentSortOption = AmityCommentSortOption.LAST_CREATED
        private var dataTypeFilter: AmityCommentDataTypeFilter? = null

        fun includeDeleted(includeDeleted: Boolean) = apply {
            // An argument of true stores null, the same value as when this is never called, and
            // false stores false.
            this.isDeleted = if (includeDeleted) null else false
        }

        /**
         * @param parentId: Null : fetch only comments with no parent. Not null: fetch only replies for this parent comment.
         */
        fun parentId(parentId: String?) = apply {
            this.parentId = parentId
            // Any call, even with null, turns parent filtering on. Without a call, the flag stays
            // false and parentId stays null.
            this.isFilterByParentId = true
        }

        fun sortBy(sortOption: AmityCommentSortOption) = apply {
            this.sortOption = sortOption
        }

        fun dataTypes(filter: AmityCommentDataTypeFilter) = apply {
            this.dataTypeFilter = filter
        }

        internal fun referenceType(referenceType: String) = apply { this.referenceType = referenceType }

        internal fun referenceId(referenceId: String) = apply { this.referenceId = referenceId }

        fun build(): AmityCommentQuery {
            return AmityCommentQuery(
                referenceId = referenceId,
                referenceType = referenceType,
                isFilterByParentId = isFilterByParentId,
                parentId = parentId,
                isDeleted = isDeleted,
                sortOption = sortOption,
                dataTypeFilter = dataTypeFilter
            )
        }

    }
}
