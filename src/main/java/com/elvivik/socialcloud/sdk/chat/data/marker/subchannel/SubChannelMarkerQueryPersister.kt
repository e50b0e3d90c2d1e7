/*
 * Saves a sub-channel marker query response. Sub-channel markers, user sub-channel markers,
 * channel markers (through SaveChannelMarkerUseCase) and user markers are written in that order.
 * After that, sub-channel, user sub-channel and channel records get marker hashes computed from
 * the DTOs. All steps form one andThen chain, so a failure in any step skips the remaining ones.
 */
package com.elvivik.socialcloud.sdk.chat.data.marker.subchannel

import com.elvivik.socialcloud.sdk.chat.data.channel.ChannelRepository
import com.elvivik.socialcloud.sdk.chat.data.marker.channel.ChannelMarkerEntityMapper
import com.elvivik.socialcloud.sdk.chat.data.marker.user.UserMarkerEntityMapper
import com.elvivik.socialcloud.sdk.chat.data.marker.user.UserMarkerLocalDataStore
import com.elvivik.socialcloud.sdk.chat.data.subchannel.SubChannelRepository
import com.elvivik.socialcloud.sdk.chat.domain.marker.channel.SaveChannelMarkerUseCase
import com.elvivik.socialcloud.sdk.common.QueryPersister
import com.syvavia.ekosdk.internal.api.dto.SubChannelMarkerQueryDto
import io.reactivex.rxjava3.core.Completable

class SubChannelMarkerQueryPersister : QueryPersister<SubChannelMarkerQueryDto>() {

    override fun persist(dto: SubChannelMarkerQueryDto): Completable {
        // All entity mappers run here while the chain is being built, so a mapping exception is
        // thrown from persist itself instead of arriving through the Completable.
        return SubChannelMarkerLocalDataStore()
            .saveSubChannelMarkers(SubChannelMarkerEntityMapper().map(dto.subChannelMarkers))
            .andThen(SubChannelMarkerLocalDataStore().saveUserSubChannelMarkers(
                UserSubChannelMarkerEntityMapper().map(dto.userSubChannelMarkers)))
            .andThen(SaveChannelMarkerUseCase().execute(ChannelMarkerEntityMapper().map(dto.channelMarkers)))
            .andThen(UserMarkerLocalDataStore().saveUserMarkers(UserMarkerEntityMapper().map(dto.userMarkers)))
            .andThen(Completable.fromCallable { dto.subChannelMarkers.map {subChannelMarker ->
                SubChannelRepository().updateMarkerHash(subChannelMarker.subChannelId, subChannelMarker.hashCode())
            }})
            .andThen(Completable.fromCallable { dto.userSubChannelMarkers.map {userSubChannelMarker ->
                SubChannelRepository().updateUserMarkerHash(userSubChannelMarker.subChannelId, userSubChannelMarker.hashCode())
            }})
            .andThen(Completable.fromCallable { dto.channelMarkers.map {channelMarker ->
                ChannelRepository().updateMarkerHash(channelMarker.channelId, channelMarker.hashCode())
            }})
    }

}
