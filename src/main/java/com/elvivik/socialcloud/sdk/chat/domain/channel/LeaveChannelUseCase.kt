/*
 * Leaves a channel by id through the channel repository and returns its Completable.
 */
package com.elvivik.socialcloud.sdk.chat.domain.channel

import com.elvivik.socialcloud.sdk.chat.data.channel.ChannelRepository
import io.reactivex.rxjava3.core.Completable

class LeaveChannelUseCase {

    fun execute(channelId: String): Completable = ChannelRepository().leaveChannel(channelId)
}
