package com.elvivik.socialcloud.sdk.api.chat.channel.create

import com.elvivik.socialcloud.sdk.chat.domain.channel.CreateChannelUseCase
import com.elvivik.socialcloud.sdk.chat.domain.channel.CreateConversationWithUserIdsUseCase
import com.elvivik.socialcloud.sdk.model.chat.channel.AmityChannel
import com.elvivik.socialcloud.sdk.model.chat.channel.ChannelCreateOption
import io.reactivex.rxjava3.core.Single

/**
 * Pairs a creation type with its options. create() uses the type to pick which use case receives
 * the options.
 */
class AmityChannelCreator internal constructor(private val channelType: CreationType, private val option: ChannelCreateOption) {

    /**
     * Each apiKey is copied from the matching AmityChannel.Type, so the two enums share keys.
     */
    enum class CreationType(val apiKey: String) {
        COMMUNITY(AmityChannel.Type.COMMUNITY.apiKey),
        LIVE(AmityChannel.Type.LIVE.apiKey),
        CONVERSATION(AmityChannel.Type.CONVERSATION.apiKey);

        companion object {
            /**
             * The input is lower-cased with the default locale before comparison. Any value that
             * matches no key, including an empty one, falls back to COMMUNITY instead of throwing.
             */
            fun enumOf(value: String) = values().find { it.apiKey == value.toLowerCase() } ?: COMMUNITY
        }
    }

    /**
     * Asynchronously create a channel.
     *
     * You can create a channel using [Builder] and [AmityChannelCreator.create] method.
     *
     * ```kotlin
     * val avatar = AmityImage.create(/** **/)
     * val metaData = JsonObject()
     * val userIds = listOf<String>()
     *
     * val disposable: Disposable = AmityChatClient.newChannelRepository()
     *                                      .createChannel("Social Cloud")
     *                                      .avatar(avatar)
     *                                      .metadata(metaData)
     *                                      .userIds(userIds)
     *                                      .build()
     *                                      .create()
     *                                      .subscribeOn(Schedulers.io())
     *                                      .subscribe{ channel ->
     *
     *                                          }
     * ```
     *
     * @return a [Single] of [AmityChannel]
     *
     * @see [AmityChannel]
     */
    fun create(): Single<AmityChannel> {
        // CONVERSATION has its own user-id based use case. LIVE and COMMUNITY share one use case
        // that is also given the type.
        return if (channelType == CreationType.CONVERSATION) {
            createConversation(option)
        } else {
            createChannel(channelType, option)
        }
    }


    private fun createChannel(channelType: CreationType, option: ChannelCreateOption): Single<AmityChannel> =
        CreateChannelUseCase().execute(channelType, option)

    private fun createConversation(option: ChannelCreateOption): Single<AmityChannel> =
        CreateConversationWithUserIdsUseCase().execute(option)
}
