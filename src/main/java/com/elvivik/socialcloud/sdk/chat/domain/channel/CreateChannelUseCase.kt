/*
 * Creates a channel through the channel repository, passing the creation type and options straight
 * through and returning the repository's Single unchanged.
 */
package com.elvivik.socialcloud.sdk.chat.domain.channel

import com.elvivik.socialcloud.sdk.api.chat.channel.create.AmityChannelCreator
import com.elvivik.socialcloud.sdk.chat.data.channel.ChannelRepository
import com.elvivik.socialcloud.sdk.model.chat.channel.AmityChannel
import com.elvivik.socialcloud.sdk.model.chat.channel.ChannelCreateOption
import io.reactivex.rxjava3.core.Single

class CreateChannelUseCase {

    fun execute(creationType: AmityChannelCreator.CreationType, option: ChannelCreateOption): Single<AmityChannel> =
        ChannelRepository().createChannel(creationType, option)
}
