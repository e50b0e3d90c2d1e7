/*
 * Describes one channel query for the dynamic query stream. toMap is the identity the paging
 * tokens are stored under, and getFilterQuery is the where clause over the local channel table.
 * ChannelMediator and ChannelPagingDao.getChannelPagingSource each take a ChannelKeyCreator, so
 * the same one has to reach both.
 */
package com.elvivik.socialcloud.sdk.chat.data.channel.paging

import com.elvivik.socialcloud.sdk.api.chat.channel.query.AmityChannelFilter
import com.elvivik.socialcloud.sdk.api.chat.channel.query.AmityChannelSortOption
import com.elvivik.socialcloud.sdk.api.core.AmityCoreClient
import com.elvivik.socialcloud.sdk.model.chat.channel.AmityChannel
import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator
import com.syvavia.ekosdk.internal.keycreator.toSqlArray

/**
 * Channels of some types, of which the current user is a member or not, holding all the including
 * tags and none of the excluding ones.
 */
class ChannelKeyCreator(
    private val types: List<AmityChannel.Type>,
    private val filter: AmityChannelFilter,
    private val includingTags: List<String>,
    private val excludingTags: List<String>,
    private val isDeleted: Boolean?,
    private val sortOption: AmityChannelSortOption
) : DynamicQueryStreamKeyCreator {

    /**
     * Nulls become empty strings so every key is present; equal arguments give equal maps.
     */
    override fun toMap(): Map<String, Any> = mapOf(
        "types" to types.joinToString(",") { it.apiKey },
        "filter" to filter.apiKey,
        "includingTags" to includingTags.joinToString(","),
        "excludingTags" to excludingTags.joinToString(","),
        "isDeleted" to (isDeleted ?: ""),
        "sortBy" to sortOption.apiKey
    )

    override fun getFilterQuery(): String {
        val conditions = mutableListOf<String>()
        if (types.isNotEmpty()) conditions += "channel.channelType in (${types.map { it.apiKey }.toSqlArray()})"
        // Membership is decided locally: channels where the current user has a channel_membership
        // row with membership 'member'. The user id is read each time getFilterQuery runs, and its
        // quotes are doubled.
        val membership = "SELECT channelId from channel_membership where userId = '${AmityCoreClient.getUserId().replace("'", "''")}' and membership = 'member'"
        // MEMBER keeps channels in that subquery and NOT_MEMBER keeps those outside it; ALL adds
        // no condition.
        when (filter) {
            AmityChannelFilter.MEMBER -> conditions += "channel.channelId in ($membership)"
            AmityChannelFilter.NOT_MEMBER -> conditions += "channel.channelId not in ($membership)"
            AmityChannelFilter.ALL -> {}
        }
        // Each tag adds its own condition joined by and, so every including tag must be present
        // and no excluding tag may be; tags [a, b] give two like conditions.
        includingTags.forEach { conditions += "channel.tags like '%\"${it.replace("'", "''")}\"%'" }
        excludingTags.forEach { conditions += "channel.tags not like '%\"${it.replace("'", "''")}\"%'" }
        isDeleted?.let { conditions += "channel.isDeleted = ${if (it) 1 else 0}" }
        // With no types, filter ALL, no tags and isDeleted null there are no conditions, and "1"
        // keeps the where clause valid and true for every row.
        return conditions.joinToString(" and ").ifEmpty { "1" }
    }
}
