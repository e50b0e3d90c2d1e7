/*
 * Retrofit interface with one GET call that fetches sub-channel markers, sending each given id as
 * a repeated messageFeedIds[] query parameter.
 */
package com.elvivik.socialcloud.sdk.chat.data.marker.subchannel

import com.syvavia.ekosdk.internal.api.dto.SubChannelMarkerQueryDto
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Query

internal interface SubChannelMarkerApi {

    @GET("api/v1/markers/message-feeds")
    fun querySubChannelMarkers(@Query("messageFeedIds[]") subChannelIds: List<String>? = null): Single<SubChannelMarkerQueryDto>

}
