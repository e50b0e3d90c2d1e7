/*
 * Describes one category query, its sort option and deleted filter, both as a key map and as a SQL
 * WHERE fragment for the dynamic query stream.
 */
package com.elvivik.socialcloud.sdk.social.data.category

import com.elvivik.socialcloud.sdk.api.social.category.query.AmityCommunityCategorySortOption
import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator

internal class CategoryKeyCreator(
    private val sortOption: AmityCommunityCategorySortOption,
    private val isDeleted: Boolean?
) : DynamicQueryStreamKeyCreator {

    /**
     * A null isDeleted is stored as an empty string, because the map's values must be non-null.
     */
    override fun toMap(): Map<String, Any> = mapOf("sortBy" to sortOption.apiKey, "isDeleted" to (isDeleted ?: ""))

    /**
     * true gives "community_category.deleted = 1", false gives "community_category.deleted = 0",
     * and null gives the always-true "1", which selects every row.
     */
    override fun getFilterQuery(): String =
        isDeleted?.let { "community_category.deleted = ${if (it) 1 else 0}" } ?: "1"
}
