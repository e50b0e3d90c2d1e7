/*
 * Describes one message query in two ways: as a key map that names its cached result set, and as a
 * SQL condition on the message table that selects its rows.
 */
package com.elvivik.socialcloud.sdk.chat.data.message.paging

import com.elvivik.socialcloud.sdk.api.chat.message.query.AmityMessageQuerySortOption
import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator
import com.syvavia.ekosdk.internal.keycreator.toSqlArray

/**
 * The messages of a sub-channel that one query lists: under the parent when filtered by it,
 * holding an including tag when any is given and no excluding tag, deleted or not, of the type.
 */
internal class MessageKeyCreator(
    private val subChannelId: String,
    private val isFilterByParentId: Boolean,
    private val parentId: String?,
    private val includingTags: AmityTags,
    private val excludingTags: AmityTags,
    private val isDeleted: Boolean?,
    private val sortOption: AmityMessageQuerySortOption,
    private val type: String?,
    private val aroundMessageId: String?,
    private val uniqueId: String?
) : DynamicQueryStreamKeyCreator {

    /**
     * Nulls become empty strings, so a null and an empty parentId give the same key. Tags are
     * joined in the given order, so [a, b] and [b, a] give different keys. The sort option,
     * aroundMessageId and uniqueId are in the key but not in the filter.
     */
    override fun toMap(): Map<String, Any> = mapOf(
        "subChannelId" to subChannelId,
        "isFilterByParentId" to isFilterByParentId,
        "parentId" to (parentId ?: ""),
        "includingTags" to includingTags.joinToString(","),
        "excludingTags" to excludingTags.joinToString(","),
        "isDeleted" to (isDeleted ?: ""),
        "sortOption" to sortOption.apiKey,
        "type" to (type ?: ""),
        "aroundMessageId" to (aroundMessageId ?: ""),
        "uniqueId" to (uniqueId ?: "")
    )

    override fun getFilterQuery(): String {
        // Single quotes are doubled to keep ids inside the SQL literal, so an id of it's becomes
        // 'it''s'.
        val conditions = mutableListOf("message.subChannelId = '${subChannelId.replace("'", "''")}'")
        if (isFilterByParentId) {
            // With the parent filter on, a null parentId selects only messages without a parent.
            conditions += parentId?.let { "message.parentId = '${it.replace("'", "''")}'" } ?: "message.parentId is null"
        }
        if (includingTags.isNotEmpty()) {
            conditions += "message.messageId in (SELECT messageId from message_tag where tagName in (${includingTags.toList().toSqlArray()}))"
        }
        if (excludingTags.isNotEmpty()) {
            conditions += "message.messageId not in (SELECT messageId from message_tag where tagName in (${excludingTags.toList().toSqlArray()}))"
        }
        // A null isDeleted adds no condition, true gives = 1 and false gives = 0. With sub-channel
        // s1 and isDeleted false alone, the result is message.subChannelId = 's1' and
        // message.isDeleted = 0.
        isDeleted?.let { conditions += "message.isDeleted = ${if (it) 1 else 0}" }
        type?.let { conditions += "message.type = '${it.replace("'", "''")}'" }
        return conditions.joinToString(" and ")
    }
}
