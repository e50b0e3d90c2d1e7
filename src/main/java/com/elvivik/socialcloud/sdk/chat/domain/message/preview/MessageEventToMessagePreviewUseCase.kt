/*
 * Created and updated message events share one private mapper. It copies the message DTO and its
 * sub-channel DTO into a new MessagePreviewEntity, so both events produce previews of the same
 * shape.
 */
package com.elvivik.socialcloud.sdk.chat.domain.message.preview

import com.elvivik.socialcloud.sdk.core.MessagePreviewEvent
import com.syvavia.ekosdk.internal.api.dto.EkoMessageDto
import com.syvavia.ekosdk.internal.api.dto.SubChannelDto
import com.syvavia.ekosdk.internal.data.model.MessagePreviewEntity

/**
 * The preview a message event makes of its message; none for other events.
 */
internal class MessageEventToMessagePreviewUseCase {

    fun execute(event: MessagePreviewEvent): MessagePreviewEntity? = when (event) {
        is MessagePreviewEvent.MessageCreated -> map(event.message, event.subChannel)
        is MessagePreviewEvent.MessageUpdated -> map(event.message, event.subChannel)
        else -> null
    }

    /**
     * The preview takes the message's id as its own id. Sub-channel name and updatedAt come from
     * the sub-channel DTO. Creator, data, deletion flag, segment and timestamps come from the
     * message.
     */
    private fun map(message: EkoMessageDto, subChannel: SubChannelDto) = MessagePreviewEntity().apply {
        messagePreviewId = message.messageId
        channelId = message.channelId
        subChannelId = message.subChannelId
        subChannelName = subChannel.name
        subChannelUpdatedAt = subChannel.updatedAt
        creatorId = message.userId
        // A null dataType becomes an empty string. The other fields are copied as they are, with
        // no defaults.
        dataType = message.dataType ?: ""
        data = message.data
        isDeleted = message.isDeleted
        segment = message.segment
        createdAt = message.createdAt
        updatedAt = message.updatedAt
    }
}
