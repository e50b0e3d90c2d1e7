package com.elvivik.socialcloud.sdk.chat.data.subchannel.paging

import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator

/**
 * The sub-channels of a channel, deleted or not. Whether the main sub-channel is left out is the
 * server's to apply, so it is not part of the key.
 */
internal class SubChannelKeyCreator(private val channelId: String, private val isDeleted: Boolean) : DynamicQueryStreamKeyCreator {

    override fun toMap(): Map<String, Any> = mapOf("channelId" to channelId, "isDeleted" to isDeleted)

    override fun getFilterQuery(): String =
        "sub_channel.channelId = '${channelId.replace("'", "''")}' and sub_channel.isDeleted = ${if (isDeleted) 1 else 0}"
}
