/*
 * Turns community query arguments into two things: a map that describes the query, and a SQL
 * condition on the community table that selects its rows. CommunityMediator builds one for its
 * paging key.
 */
package com.elvivik.socialcloud.sdk.social.data.community.paging

import com.elvivik.socialcloud.sdk.api.social.community.query.AmityCommunitySortOption
import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunityFilter
import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator

class CommunityKeyCreator(
    private val keyword: String,
    private val categoryId: String,
    private val filter: AmityCommunityFilter,
    private val sortOption: AmityCommunitySortOption,
    private val isDeleted: Boolean?
) : DynamicQueryStreamKeyCreator {

    /**
     * A null isDeleted maps to an empty string, so in the map it differs from both true and false.
     */
    override fun toMap(): Map<String, Any> = mapOf(
        "keyword" to keyword,
        "categoryId" to categoryId,
        "filter" to filter.apiKey,
        "sortBy" to sortOption.apiKey,
        "isDeleted" to (isDeleted ?: "")
    )

    /**
     * An empty keyword or category id filters nothing; a null isDeleted keeps deleted and live
     * communities alike.
     */
    override fun getFilterQuery(): String {
        val conditions = mutableListOf<String>()
        // The keyword matches anywhere in displayName; quotes are doubled so the value stays
        // inside the literal.
        if (keyword.isNotEmpty()) conditions += "community.displayName like '%${keyword.replace("'", "''")}%'"
        // Category membership is looked up in the category table by communityId.
        if (categoryId.isNotEmpty()) {
            conditions += "community.communityId in (SELECT communityId from category where categoryId = '${categoryId.replace("'", "''")}')"
        }
        // ALL adds nothing, so joined and non-joined communities both match.
        when (filter) {
            AmityCommunityFilter.MEMBER -> conditions += "community.isJoined = 1"
            AmityCommunityFilter.NOT_MEMBER -> conditions += "community.isJoined = 0"
            AmityCommunityFilter.ALL -> {}
        }
        isDeleted?.let { conditions += "community.isDeleted = ${if (it) 1 else 0}" }
        // With no conditions the query falls back to 1, which is true for every row, because the
        // SQL still needs an expression. For example, an empty keyword and category, ALL and a
        // null isDeleted give 1.
        return conditions.joinToString(" and ").ifEmpty { "1" }
    }
}
