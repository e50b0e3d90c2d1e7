/*
 * The SQL condition only tests that user_follow.status equals the blocked status key; the user id
 * appears in the key map alone.
 */
package com.syvavia.ekosdk.internal.keycreator

import com.elvivik.socialcloud.sdk.model.core.follow.AmityFollowStatus

class BlockedKeyCreator(private val userId: String) : DynamicQueryStreamKeyCreator {

    override fun toMap(): Map<String, Any> {
        return mapOf("sourceUserId" to userId)
    }

    override fun getFilterQuery(): String {
        return getConditionStatement()
    }

    private fun getConditionStatement(): String {
        return " user_follow.status = '${AmityFollowStatus.BLOCKED.apiKey}'"
    }
}
