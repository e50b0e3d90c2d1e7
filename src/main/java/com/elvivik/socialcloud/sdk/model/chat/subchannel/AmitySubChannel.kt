/*
 * Holds a sub-channel of a channel, with its message count, latest message and preview id.
 */
package com.elvivik.socialcloud.sdk.model.chat.subchannel

import com.elvivik.socialcloud.sdk.model.chat.channel.AmityChannel
import com.elvivik.socialcloud.sdk.model.core.user.AmityUser
import com.syvavia.ekosdk.ReactorObject
import org.joda.time.DateTime

/**
 * Unlike AmityChannel, lastActivity is non-null here; creator, editedAt and messagePreviewId may
 * be null.
 */
data class AmitySubChannel(
    val subChannelId: String,
    val channelId: String,
    val channelType: AmityChannel.Type,
    val channelPublicId: String,
    val name: String,
    val messageCount: Int,
    val isDeleted: Boolean,
    val latestMessageId: String,
    val lastActivity: DateTime,
    val creatorId: String,
    val creatorPublicId: String,
    val creator: AmityUser?,
    val editedAt: DateTime?,
    val createdAt: DateTime?,
    val updatedAt: DateTime?,
    val path: String,
    val messagePreviewId: String?
) : ReactorObject {

    /**
     * uniqueId is subChannelId, not channelId, so sub-channels of one channel stay distinct.
     */
    override fun uniqueId(): String = subChannelId

    override fun updatedAt(): DateTime? = updatedAt
}
