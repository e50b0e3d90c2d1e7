package com.elvivik.socialcloud.sdk.chat.data.marker.message.paging

import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator

/**
 * The users who read or received one message, of some memberships; the server picks them.
 */
class MessageMarkerUsersKeyCreator(
    private val messageId: String,
    private val kind: String,
    private val memberships: List<String>
) : DynamicQueryStreamKeyCreator {

    override fun toMap(): Map<String, Any> = mapOf(
        "messageId" to messageId,
        "kind" to kind,
        "memberships" to memberships.joinToString(",")
    )

    override fun getFilterQuery(): String = " true"
}
