/*
 * Declares the Retrofit calls for sub-channels. Get, create, update and delete return a list
 * response, while the channel query returns a page that carries a token.
 */
package com.elvivik.socialcloud.sdk.chat.data.subchannel

import com.syvavia.ekosdk.internal.api.dto.SubChannelListDto
import com.syvavia.ekosdk.internal.api.dto.SubChannelQueryDto
import com.syvavia.ekosdk.internal.api.socket.request.SubChannelCreateRequest
import com.syvavia.ekosdk.internal.api.socket.request.SubChannelUpdateRequest
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

internal interface SubChannelApi {

    @GET("api/v5/message-feeds/{id}")
    fun getSubChannel(@Path("id") subChannelId: String): Single<SubChannelListDto>

    @POST("api/v5/message-feeds")
    fun createSubChannel(@Body request: SubChannelCreateRequest): Single<SubChannelListDto>

    @PUT("api/v5/message-feeds/{id}")
    fun updateSubChannel(@Path("id") subChannelId: String, @Body request: SubChannelUpdateRequest): Single<SubChannelListDto>

    /**
     * The hardDelete value is sent as the permanent query parameter, true or false, on every
     * delete.
     */
    @DELETE("api/v5/message-feeds/{id}")
    fun deleteSubChannel(@Path("id") subChannelId: String, @Query("permanent") hardDelete: Boolean): Single<SubChannelListDto>

    /**
     * isDeleted is left out when null, while the main sub-channel flag is always sent. The option
     * parameters are encoded, so their names and values go without percent-encoding.
     */
    @GET("api/v5/message-feeds/channel/{channelId}")
    fun querySubChannels(
        @Path("channelId") channelId: String,
        @Query("isDeleted") isDeleted: Boolean?,
        @Query("excludeDefaultMessageFeed") excludeMainSubChannel: Boolean,
        @Query(value = "options[limit]", encoded = true) limit: Int?,
        @Query(value = "options[token]", encoded = true) token: String?
    ): Single<SubChannelQueryDto>
}
