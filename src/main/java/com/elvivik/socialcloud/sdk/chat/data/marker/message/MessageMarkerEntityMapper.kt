package com.elvivik.socialcloud.sdk.chat.data.marker.message

import com.elvivik.socialcloud.sdk.common.EntityMapper
import com.syvavia.ekosdk.internal.MessageMarkerEntity
import com.syvavia.ekosdk.internal.api.dto.MessageMarkerDto

internal class MessageMarkerEntityMapper : EntityMapper<MessageMarkerDto, MessageMarkerEntity>() {

    /**
     * Copies each marker DTO field by field into a new MessageMarkerEntity, keeping the list
     * order, ready for MessageMarkerLocalDataStore.saveMessageMarkers.
     */
    override fun map(list: List<MessageMarkerDto>): List<MessageMarkerEntity> = list.map { dto ->
        MessageMarkerEntity().apply {
            messageId = dto.messageId
            subChannelId = dto.subChannelId
            readCount = dto.readCount
            deliveredCount = dto.deliveredCount
            createdAt = dto.createdAt
            updatedAt = dto.updatedAt
        }
    }
}
