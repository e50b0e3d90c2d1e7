/*
 * Declares the Retrofit endpoints for channel markers: a GET that reads markers and a PUT that
 * marks one channel read, both answering with the same query DTO.
 */
package com.elvivik.socialcloud.sdk.chat.data.marker.channel

import com.syvavia.ekosdk.internal.api.dto.ChannelMarkerQueryDto
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

internal interface ChannelMarkerApi {
    @GET("api/v1/markers/channels")
    fun queryChannelMarkers(@Query("channelIds[]") channelIds: List<String>? = null): Single<ChannelMarkerQueryDto>

    @PUT("api/v1/markers/channels/{channelId}/mark-read")
    fun markChannelAsRead(@Path("channelId") channelId: String): Single<ChannelMarkerQueryDto>
}
