/*
 * Updates a channel by id with the given options through the channel repository, returning the
 * repository's Single unchanged.
 */
package com.elvivik.socialcloud.sdk.chat.domain.channel

import com.elvivik.socialcloud.sdk.chat.data.channel.ChannelRepository
import com.elvivik.socialcloud.sdk.model.chat.channel.AmityChannel
import com.elvivik.socialcloud.sdk.model.chat.channel.ChannelUpdateOption
import io.reactivex.rxjava3.core.Single

class UpdateChannelUseCase {

    fun execute(channelId: String, option: ChannelUpdateOption): Single<AmityChannel> =
        ChannelRepository().updateChannel(channelId, option)
}
