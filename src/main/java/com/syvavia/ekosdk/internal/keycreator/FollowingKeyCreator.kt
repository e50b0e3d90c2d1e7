/*
 * Describes one following-list query in two forms: toMap gives the parameters that key its paging
 * ids, and getFilterQuery gives a SQL condition on user_follow that picks the same rows from the
 * cache.
 */
package com.syvavia.ekosdk.internal.keycreator

import com.elvivik.socialcloud.sdk.model.core.follow.AmityFollowStatusFilter

class FollowingKeyCreator(
        private val userId: String,
        private val followStatusFilter: AmityFollowStatusFilter) : DynamicQueryStreamKeyCreator {

    override fun toMap(): Map<String, Any> {
        return mapOf(
                "userId" to userId,
                "followStatusFilter" to followStatusFilter.apiKey
        )
    }

    /**
     * Matches the rows whose sourceUserId is this user: the users that userId follows.
     */
    override fun getFilterQuery(): String {
        // Single quotes in the id are doubled so it stays one SQL string literal; an id O'Neil
        // becomes 'O''Neil'.
        return "user_follow.sourceUserId = '${userId.replace("'", "''")}'" +
                " and user_follow.status IN (${followStatusFilter.statuses.toSqlArray()})"
    }
}
