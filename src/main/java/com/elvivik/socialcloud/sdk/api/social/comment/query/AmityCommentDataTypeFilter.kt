package com.elvivik.socialcloud.sdk.api.social.comment.query

import com.elvivik.socialcloud.sdk.model.social.comment.AmityComment

/**
 * Filter comments by dataTypes content.
 *
 * Matching modes:
 * - Any: match type "any".
 * - Exact: match type "exact".
 */
sealed class AmityCommentDataTypeFilter {

    abstract val dataTypes: List<AmityComment.DataType>
    abstract val matchType : String

    data class Any(
        override val dataTypes: List<AmityComment.DataType>,
        override val matchType: String = "any"
    ) : AmityCommentDataTypeFilter()

    data class Exact(
        override val dataTypes: List<AmityComment.DataType>,
        override val matchType: String = "exact"
    ) : AmityCommentDataTypeFilter()
}
