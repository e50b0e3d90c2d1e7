package com.elvivik.socialcloud.sdk.chat.domain.channel

import com.elvivik.socialcloud.sdk.chat.data.channel.ChannelRepository
import com.elvivik.socialcloud.sdk.model.chat.channel.AmityChannel
import io.reactivex.rxjava3.core.Flowable

/**
 * The channel as the server has it, then again on each change in the cache.
 */
class ChannelLiveObjectUseCase {

    fun execute(channelId: String): Flowable<AmityChannel> {
        return ChannelRepository().fetchAndSave(channelId).andThen(ChannelRepository().observeChannel(channelId))
    }
}
