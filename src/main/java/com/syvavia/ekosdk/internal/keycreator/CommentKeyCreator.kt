/*
 * Builds the key and SQL condition for a live stream of comments on one reference, optionally
 * narrowed to one parent, a deleted state and attachment data types. toMap gives the parameters
 * that identify the stream, while getFilterQuery builds a condition on the comment table from the
 * same constructor values, escaping the ids by doubling single quotes.
 */
package com.syvavia.ekosdk.internal.keycreator

import com.elvivik.socialcloud.sdk.api.social.comment.query.AmityCommentDataTypeFilter
import com.elvivik.socialcloud.sdk.api.social.comment.query.AmityCommentSortOption

class CommentKeyCreator(private val referenceId: String,
                        private val referenceType: String,
                        private val parentId: String?,
                        private val isDeleted: Boolean?,
                        private val sortOption: AmityCommentSortOption,
                        private val dataTypeFilter: AmityCommentDataTypeFilter?) : DynamicQueryStreamKeyCreator {

    /**
     * Null parentId is keyed as "", null isDeleted and a null dataTypeFilter as "". The filter
     * keys as its match type and data types.
     */
    override fun toMap(): Map<String, Any> {
        return mapOf(
            "referenceId" to referenceId,
            "referenceType" to referenceType,
            "parentId" to (parentId ?: ""),
            "isDeleted" to (isDeleted ?: ""),
            "sortOption" to sortOption.apiKey,
            "dataTypeFilter" to (dataTypeFilter?.run { matchType + dataTypes.map { it.apiKey } } ?: "")
        )
    }

    override fun getFilterQuery(): String {
        return getConditionStatement(referenceId, referenceType, parentId, isDeleted, dataTypeFilter)
    }

    private fun getConditionStatement(referenceId: String, referenceType: String, parentId: String?, isDeleted: Boolean?, dataTypeFilter: AmityCommentDataTypeFilter?): String {
        // Doubling each single quote keeps an id such as o'k inside its SQL literal as 'o''k'.
        val referenceFilterStatement = "comment.referenceType = '${referenceType.replace("'", "''")}' and comment.referenceId = '${referenceId.replace("'", "''")}'"

        var isDeletedFilterStatement = ""
        // A null isDeleted adds no condition, so both deleted and live comments match.
        if (isDeleted == false) {
            isDeletedFilterStatement = " and comment.isDeleted = 0"
        } else if (isDeleted == true) {
            isDeletedFilterStatement = " and comment.isDeleted = 1"
        }

        // A null parentId selects top-level comments only, not comments under any parent.
        val parentCommentFilter = if(parentId == null) {
            " and comment.parentId is null"
        } else {
            " and comment.parentId = '${parentId.replace("'", "''")}'"
        }

        var attachmentDataTypeFilter = ""
        // Any joins one LIKE test per data type with or, and Exact joins them with and, so Exact
        // needs every listed type in the stored dataTypes text while Any needs just one; for keys
        // a and b, Any gives ' and ( comment.dataTypes like "%a%" or  comment.dataTypes like "%b%"
        // )'. A null filter adds nothing.
        when(dataTypeFilter) {
            is AmityCommentDataTypeFilter.Any -> {
                attachmentDataTypeFilter += " and ("
                dataTypeFilter.dataTypes.forEachIndexed { i, filter ->
                    attachmentDataTypeFilter += " comment.dataTypes like \"%" + filter.apiKey + "%\""
                    if(i != dataTypeFilter.dataTypes.lastIndex) {
                        attachmentDataTypeFilter += " or "
                    }
                }
                attachmentDataTypeFilter += " )"
            }
            is AmityCommentDataTypeFilter.Exact -> {
                attachmentDataTypeFilter += " and ("
                dataTypeFilter.dataTypes.forEachIndexed { i, filter ->
                    attachmentDataTypeFilter += " comment.dataTypes like \"%" + filter.apiKey + "%\""
                    if(i != dataTypeFilter.dataTypes.lastIndex) {
                        attachmentDataTypeFilter += " and "
                    }
                }
                attachmentDataTypeFilter += " )"
            }
            else -> {}
        }

        // The parts go in this order: reference, deleted state, parent, data types; each part
        // after the first begins with and.
        return "$referenceFilterStatement$isDeletedFilterStatement$parentCommentFilter$attachmentDataTypeFilter"
    }
}
