/*
 * Builds chat channel requests and sends them through a ChannelApi obtained from AmityHttpClient.
 * Each server reply comes back as a Single<ChannelQueryDto>. Every method resolves the API with
 * AmityHttpClient.get, then flatMaps into exactly one ChannelApi call. The class holds no state,
 * so the methods can be called in any order and do not depend on each other.
 */
package com.elvivik.socialcloud.sdk.chat.data.channel

import com.elvivik.socialcloud.sdk.api.chat.channel.create.AmityChannelCreator
import com.elvivik.socialcloud.sdk.infra.retrofit.request.QueryOptionsRequestParams
import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.syvavia.ekosdk.internal.api.AmityHttpClient
import com.syvavia.ekosdk.internal.api.dto.ChannelQueryDto
import com.syvavia.ekosdk.internal.api.socket.request.ChannelUpdateRequest
import com.syvavia.ekosdk.internal.api.socket.request.CreateChannelRequest
import com.syvavia.ekosdk.internal.api.socket.request.CreateConversationWithUserIdsRequest
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Single

class ChannelRemoteDataStore {

    fun createChannel(
        creationType: AmityChannelCreator.CreationType,
        displayName: String? = null,
        avatarFileId: String? = null,
        metadata: JsonObject? = null,
        tags: AmityTags? = null,
        userIds: List<String>? = null,
        isPublic: Boolean? = null,
    ): Single<ChannelQueryDto> {

        // Empty tags and userIds are turned into null by takeIf, so an empty collection is never
        // sent. For example, userIds = emptyList() gives a request whose userIds is null, just
        // like omitting the argument.
        val createChannelRequest =
            CreateChannelRequest(
                type = creationType.apiKey,
                displayName = displayName,
                tags = tags?.takeIf { it.isNotEmpty() },
                avatarFileId = avatarFileId,
                metadata = metadata,
                isPublic = isPublic,
                userIds = userIds?.takeIf { it.isNotEmpty() }
            )

        return AmityHttpClient.get(ChannelApi::class).flatMap { channelApi ->
            channelApi.createChannel(createChannelRequest)
        }
    }

    fun createConversationChannel(
        displayName: String? = null,
        avatarFileId: String? = null,
        metadata: JsonObject? = null,
        tags: AmityTags? = null,
        userIds: List<String>? = null
    ): Single<ChannelQueryDto> {
        // isDistinct is always true for conversations built here, whatever the caller passes. As
        // in createChannel, empty userIds and tags become null.
        val createConversationRequest =
            CreateConversationWithUserIdsRequest(
                displayName = displayName,
                avatarFileId = avatarFileId,
                userIds = userIds?.takeIf { it.isNotEmpty() },
                tags = tags?.takeIf { it.isNotEmpty() },
                metadata = metadata,
                isDistinct = true
            )

        return AmityHttpClient.get(ChannelApi::class).flatMap { channelApi ->
            channelApi.createConversationChannel(createConversationRequest)
        }
    }

    fun updateChannel(
        channelId: String,
        displayName: String? = null,
        avatarFileId: String? = null,
        metadata: JsonObject? = null,
        tags: AmityTags? = null
    ): Single<ChannelQueryDto> {
        // Unlike the create methods, tags are passed through unchanged, so an empty AmityTags
        // reaches the request as an empty value rather than null.
        val channelUpdateRequest = ChannelUpdateRequest(
            channelId = channelId,
            displayName = displayName,
            tags = tags,
            metadata = metadata,
            avatarFileId = avatarFileId
        )
        // channelId is given twice, once as the call argument and once inside the request body.
        return AmityHttpClient.get(ChannelApi::class).flatMap { channelApi ->
            channelApi.updateChannel(channelId, channelUpdateRequest)
        }
    }

    fun getChannel(channelId: String): Single<ChannelQueryDto> {
        return AmityHttpClient.get(ChannelApi::class).flatMap { channelApi ->
            channelApi.getChannel(channelId)
        }
    }

    /**
     * getChannel, joinChannel and leaveChannel all send only the channel id and return the reply
     * unchanged.
     */
    fun joinChannel(channelId: String): Single<ChannelQueryDto> {
        return AmityHttpClient.get(ChannelApi::class).flatMap { channelApi ->
            channelApi.joinChannel(channelId)
        }
    }

    fun leaveChannel(channelId: String): Single<ChannelQueryDto> {
        return AmityHttpClient.get(ChannelApi::class).flatMap { channelApi ->
            channelApi.leaveChannel(channelId)
        }
    }

    fun queryChannels(
        types: List<String>? = null,
        filter: String? = null,
        includingTags: List<String>? = null,
        excludingTags: List<String>? = null,
        isDeleted: Boolean? = null,
        sortBy: String? = null,
        options: QueryOptionsRequestParams,
    ): Single<ChannelQueryDto> {
        // The parameter names differ from the API names. includingTags is sent as channelNames,
        // excludingTags as excludingChannelNames, and filter as name. Empty lists become null, so
        // emptyList() behaves like passing nothing. Paging values come only from options: limit
        // and token are read from it on every call.
        return AmityHttpClient.get(ChannelApi::class).flatMap { channelApi ->
            channelApi.queryChannels(
                channelNames = includingTags?.takeIf { it.isNotEmpty() },
                excludingChannelNames = excludingTags?.takeIf { it.isNotEmpty() },
                types = types?.takeIf { it.isNotEmpty() },
                name = filter,
                sortBy = sortBy,
                isDeleted = isDeleted,
                limit = options.limit,
                token = options.token
            )
        }
    }
}
