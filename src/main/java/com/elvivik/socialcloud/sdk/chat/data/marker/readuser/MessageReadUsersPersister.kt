/*
 * Writes a read-users query result to local storage in a fixed order: users if the response
 * carries any, then message markers, then sub-channel markers, then one hash update per message
 * and per sub-channel computed from each marker DTO's hashCode. The andThen chain runs these one
 * after another on subscription, and the first failure ends it.
 */
package com.elvivik.socialcloud.sdk.chat.data.marker.readuser

import com.elvivik.socialcloud.sdk.chat.data.marker.message.MessageMarkerEntityMapper
import com.elvivik.socialcloud.sdk.chat.data.marker.message.MessageMarkerLocalDataStore
import com.elvivik.socialcloud.sdk.chat.data.marker.subchannel.SubChannelMarkerEntityMapper
import com.elvivik.socialcloud.sdk.chat.data.marker.subchannel.SubChannelMarkerLocalDataStore
import com.elvivik.socialcloud.sdk.chat.data.message.MessageRepository
import com.elvivik.socialcloud.sdk.chat.data.subchannel.SubChannelRepository
import com.elvivik.socialcloud.sdk.common.QueryPersister
import com.elvivik.socialcloud.sdk.core.data.user.UserListPersister
import com.syvavia.ekosdk.internal.api.dto.MessageReadUsersQueryDto
import io.reactivex.rxjava3.core.Completable

class MessageReadUsersPersister : QueryPersister<MessageReadUsersQueryDto>() {
    /**
     * The entity mapping inside the andThen arguments runs when persist is called, not when the
     * returned Completable is subscribed.
     */
    override fun persist(dto: MessageReadUsersQueryDto): Completable {
        // With no users in the response, the chain starts from Completable.complete() rather than
        // skipping the marker writes.
        return (dto.users?.let {
            UserListPersister().persist(it)
        } ?: Completable.complete())
            .andThen(MessageMarkerLocalDataStore().saveMessageMarkers(MessageMarkerEntityMapper().map(dto.messageMarkers)))
            .andThen(SubChannelMarkerLocalDataStore().saveSubChannelMarkers(SubChannelMarkerEntityMapper().map(dto.subChannelMarkers)))
            .andThen(Completable.fromCallable {
                dto.messageMarkers.map {markerDto ->
                    MessageRepository().updateMarkerHash(markerDto.messageId, markerDto.hashCode())
                }
            })
            .andThen(Completable.fromCallable {
                dto.subChannelMarkers.map {markerDto ->
                    SubChannelRepository().updateMarkerHash(markerDto.subChannelId, markerDto.hashCode())
                }
            })
    }
}
