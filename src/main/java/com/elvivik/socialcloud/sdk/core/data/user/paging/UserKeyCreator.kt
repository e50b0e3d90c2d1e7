/*
 * Describes one user search: toMap gives its key values, and getFilterQuery gives the SQL
 * condition on cached users.
 */
package com.elvivik.socialcloud.sdk.core.data.user.paging

import com.elvivik.socialcloud.sdk.api.core.user.search.AmityUserSortOption
import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator

internal class UserKeyCreator(
    private val keyword: String?,
    private val sortBy: AmityUserSortOption
) : DynamicQueryStreamKeyCreator {

    override fun toMap(): Map<String, Any> = mapOf("keyword" to (keyword ?: ""), "sortBy" to sortBy.apiKey)

    override fun getFilterQuery(): String {
        // A null or empty keyword only hides deleted users.
        if (keyword.isNullOrEmpty()) return "user.isDeleted = 0"
        // Quotes are doubled for the SQL literal, so the keyword O'Neil gives %O''Neil%.
        val pattern = "%" + keyword.replace("'", "''") + "%"
        return "user.isDeleted = 0 and user.displayName like '$pattern'"
    }
}
