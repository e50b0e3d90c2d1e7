/*
 * Joins a channel by id through the channel repository and returns the repository's Single.
 */
package com.elvivik.socialcloud.sdk.chat.domain.channel

import com.elvivik.socialcloud.sdk.chat.data.channel.ChannelRepository
import com.elvivik.socialcloud.sdk.model.chat.channel.AmityChannel
import io.reactivex.rxjava3.core.Single

class JoinChannelUseCase {

    fun execute(channelId: String): Single<AmityChannel> = ChannelRepository().joinChannel(channelId)
}
