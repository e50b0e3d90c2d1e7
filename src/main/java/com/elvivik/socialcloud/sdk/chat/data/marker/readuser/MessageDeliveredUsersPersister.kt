/*
 * Saves a delivered-users query response as one sequential Completable: users first when present,
 * then message and sub-channel markers through their local stores, then a marker hash for each
 * message and sub-channel taken from its marker DTO. Each andThen step starts only after the
 * previous one completes, so an error stops the later writes.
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
import com.syvavia.ekosdk.internal.api.dto.MessageDeliveredUsersQueryDto
import io.reactivex.rxjava3.core.Completable

class MessageDeliveredUsersPersister : QueryPersister<MessageDeliveredUsersQueryDto>() {
    override fun persist(dto: MessageDeliveredUsersQueryDto): Completable {
        // A null user list falls back to an already completed Completable, so the marker saving
        // still runs.
        return (dto.users?.let {
            UserListPersister().persist(it)
        } ?: Completable.complete())
            .andThen(MessageMarkerLocalDataStore().saveMessageMarkers(MessageMarkerEntityMapper().map(dto.messageMarkers)))
            .andThen(SubChannelMarkerLocalDataStore().saveSubChannelMarkers(SubChannelMarkerEntityMapper().map(dto.subChannelMarkers)))
            .andThen(Completable.fromCallable {
                // fromCallable discards the list built by map; the loop runs only for its hash
                // updates.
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
