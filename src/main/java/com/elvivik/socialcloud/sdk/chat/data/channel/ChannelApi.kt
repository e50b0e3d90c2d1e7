/*
 * Declares the Retrofit HTTP calls for channels. Every call answers with a ChannelQueryDto, the
 * response shape the repository persists before reading channels back from the database.
 */
package com.elvivik.socialcloud.sdk.chat.data.channel

import com.syvavia.ekosdk.internal.api.dto.ChannelQueryDto
import com.syvavia.ekosdk.internal.api.socket.request.ChannelUpdateRequest
import com.syvavia.ekosdk.internal.api.socket.request.CreateChannelRequest
import com.syvavia.ekosdk.internal.api.socket.request.CreateConversationWithUserIdsRequest
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

internal interface ChannelApi {

    @POST("api/v3/channels")
    fun createChannel(@Body request: CreateChannelRequest): Single<ChannelQueryDto>

    /**
     * Conversations use their own route, with a request type built around user ids.
     */
    @POST("api/v3/channels/conversation")
    fun createConversationChannel(@Body request: CreateConversationWithUserIdsRequest): Single<ChannelQueryDto>

    /**
     * channelId is substituted into the path, where Retrofit URL-encodes it.
     */
    @PUT("api/v3/channels/{channelId}")
    fun updateChannel(@Path("channelId") channelId: String, @Body request: ChannelUpdateRequest): Single<ChannelQueryDto>

    @GET("api/v3/channels/{channelId}")
    fun getChannel(@Path("channelId") channelId: String): Single<ChannelQueryDto>

    @POST("api/v3/channels/{channelId}/join")
    fun joinChannel(@Path("channelId") channelId: String): Single<ChannelQueryDto>

    @POST("api/v3/channels/{channelId}/leave")
    fun leaveChannel(@Path("channelId") channelId: String): Single<ChannelQueryDto>

    /**
     * Each list item is sent as its own repeated key, such as types[]=a&types[]=b, and null
     * arguments are left out of the URL. channelNames is sent as tags[] and name as filter. The
     * options keys are marked encoded, so token is inserted without further escaping.
     */
    @GET("api/v3/channels")
    fun queryChannels(
        @Query("tags[]") channelNames: List<String>?,
        @Query("excludeTags[]") excludingChannelNames: List<String>?,
        @Query("types[]") types: List<String>?,
        @Query("filter") name: String?,
        @Query("sortBy") sortBy: String?,
        @Query("isDeleted") isDeleted: Boolean?,
        @Query(value = "options[limit]", encoded = true) limit: Int?,
        @Query(value = "options[token]", encoded = true) token: String?
    ): Single<ChannelQueryDto>
}
