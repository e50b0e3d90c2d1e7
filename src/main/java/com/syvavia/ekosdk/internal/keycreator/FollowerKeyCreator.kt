/*
 * Builds the key and SQL condition for a live stream of a user's followers, keyed by user id and
 * status filter. The condition selects user_follow rows whose target is that user, with the id
 * quote-escaped, and whose status is in the filter's status list.
 */
package com.syvavia.ekosdk.internal.keycreator

import com.elvivik.socialcloud.sdk.model.core.follow.AmityFollowStatusFilter

class FollowerKeyCreator(
        private val userId: String,
        private val followStatusFilter: AmityFollowStatusFilter) : DynamicQueryStreamKeyCreator {

    override fun toMap(): Map<String, Any> {
        return mapOf(
                "userId" to userId,
                "followStatusFilter" to followStatusFilter.apiKey
        )
    }

    override fun getFilterQuery(): String {
        return getConditionStatement()
    }

    private fun getConditionStatement(): String {
        val userIdFilterStatement = "user_follow.targetUserId = '${userId.replace("'", "''")}'"
        val followStatusFilterStatement = " and user_follow.status IN (${getFollowStatusesAsArrayString()})"

        return userIdFilterStatement + followStatusFilterStatement
    }

    /**
     * Each status is written as text in single quotes, joined with a comma and a space.
     */
    private fun getFollowStatusesAsArrayString(): String {
        val typesString = StringBuilder()
        followStatusFilter.statuses.forEachIndexed { index, status ->
            if (index == 0) {
                typesString.append("'${status}'")
            } else {
                typesString.append(", '${status}'")
            }
        }
        return typesString.toString()
    }
}
