/*
 * Sends channel marker requests to the server. Each method gets the API service from
 * AmityHttpClient as a Single and flat-maps it into the call, so no request is made until the
 * result is subscribed.
 */
package com.elvivik.socialcloud.sdk.chat.data.marker.channel

import com.syvavia.ekosdk.internal.api.AmityHttpClient
import com.syvavia.ekosdk.internal.api.dto.ChannelMarkerQueryDto
import io.reactivex.rxjava3.core.Single

internal class ChannelMarkerRemoteDataStore {

    fun queryChannelMarkers(channelIds: List<String>? = null): Single<ChannelMarkerQueryDto> {
        return AmityHttpClient.get(ChannelMarkerApi::class)
            .flatMap { it.queryChannelMarkers(channelIds) }
    }

    fun markChannelAsRead(channelId: String): Single<ChannelMarkerQueryDto> {
        return AmityHttpClient.get(ChannelMarkerApi::class)
            .flatMap { it.markChannelAsRead(channelId) }
    }
}
