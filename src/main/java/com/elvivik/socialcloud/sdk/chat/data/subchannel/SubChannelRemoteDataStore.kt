/*
 * Sends sub-channel REST requests. Each method gets the API from AmityHttpClient.get as a Single
 * and flatMaps into the call, so no request is sent until subscription. A failure to get the
 * client arrives as an error on that same Single. Fetch, create, update and delete return
 * SubChannelListDto, while the query returns SubChannelQueryDto.
 */
package com.elvivik.socialcloud.sdk.chat.data.subchannel

import com.elvivik.socialcloud.sdk.infra.retrofit.request.QueryOptionsRequestParams
import com.syvavia.ekosdk.internal.api.AmityHttpClient
import com.syvavia.ekosdk.internal.api.dto.SubChannelListDto
import com.syvavia.ekosdk.internal.api.dto.SubChannelQueryDto
import com.syvavia.ekosdk.internal.api.socket.request.SubChannelCreateRequest
import com.syvavia.ekosdk.internal.api.socket.request.SubChannelUpdateRequest
import io.reactivex.rxjava3.core.Single

class SubChannelRemoteDataStore {

    fun fetchSubChannel(subChannelId: String): Single<SubChannelListDto> {
        return AmityHttpClient.get(SubChannelApi::class)
            .flatMap { it.getSubChannel(subChannelId) }
    }

    fun createSubChannel(channelId: String, name: String): Single<SubChannelListDto> {
        // The request body is built when this method is called, before any subscription.
        val body = SubChannelCreateRequest(channelId, name)

        return AmityHttpClient.get(SubChannelApi::class)
            .flatMap { it.createSubChannel(body) }
    }

    fun updateSubChannel(subChannelId: String, name: String): Single<SubChannelListDto> {
        // Only the name is sent in the update body.
        val body = SubChannelUpdateRequest(name)

        return AmityHttpClient.get(SubChannelApi::class)
            .flatMap { it.updateSubChannel(subChannelId, body) }
    }

    /**
     * hardDelete is passed straight to the API call.
     */
    fun deleteSubChannel(subChannelId: String, hardDelete: Boolean): Single<SubChannelListDto> {
        return AmityHttpClient.get(SubChannelApi::class)
            .flatMap { it.deleteSubChannel(subChannelId, hardDelete) }
    }

    /**
     * isDeleted defaults to null. options.limit and options.token are passed on as the page size
     * and page token.
     */
    fun querySubChannels(internalChannelId: String, excludeMainSubChannel: Boolean, isDeleted: Boolean? = null, options: QueryOptionsRequestParams): Single<SubChannelQueryDto> {
        return AmityHttpClient.get(SubChannelApi::class)
            .flatMap {
                // isDeleted is passed before excludeMainSubChannel, the reverse of this method's
                // own parameter order.
                it.querySubChannels(
                    internalChannelId,
                    isDeleted,
                    excludeMainSubChannel,
                    options.limit,
                    options.token
                )
            }
    }
}
