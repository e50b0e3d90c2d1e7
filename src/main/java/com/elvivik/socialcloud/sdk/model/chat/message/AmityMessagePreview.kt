package com.elvivik.socialcloud.sdk.model.chat.message

import com.elvivik.socialcloud.sdk.model.core.user.AmityUser
import com.google.gson.JsonObject
import org.joda.time.DateTime

/**
 * The latest message of a sub-channel, as a channel or sub-channel shows it.
 */
data class AmityMessagePreview(
    val messagePreviewId: String,
    val channelId: String,
    val subChannelId: String,
    val subChannelName: String?,
    val creatorId: String,
    val dataType: AmityMessage.DataType,
    val data: JsonObject?,
    val isDeleted: Boolean,
    val segment: Int,
    val createdAt: DateTime?,
    val updatedAt: DateTime?
) {
    var user: AmityUser? = null
}
