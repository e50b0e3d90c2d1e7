/*
 * Keys the viewed-users query stream by post id only: toMap holds just postId, the filter query is
 * the constant " true", and the optional filter uses the inherited default.
 */
package com.elvivik.socialcloud.sdk.core.data.analytics.paging

import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator

class ViewedUsersKeyCreator(private val postId: String) :
    DynamicQueryStreamKeyCreator {
    override fun toMap(): Map<String, Any> {
        return mapOf(
            "postId" to postId,
        )
    }

    override fun getFilterQuery(): String {
        return " true"
    }

    override fun optionalFilterQuery(): String? {
        return super.optionalFilterQuery()
    }

}
