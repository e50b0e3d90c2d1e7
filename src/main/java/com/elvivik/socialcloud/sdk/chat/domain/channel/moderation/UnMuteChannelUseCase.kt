/*
 * Lifts the mute on a whole channel by calling a new ChannelMembershipRepository and returning its
 * Completable.
 */
package com.elvivik.socialcloud.sdk.chat.domain.channel.moderation

import com.elvivik.socialcloud.sdk.chat.data.channel.membership.ChannelMembershipRepository
import io.reactivex.rxjava3.core.Completable

class UnMuteChannelUseCase {

    fun execute(channelId: String): Completable = ChannelMembershipRepository().unmuteChannel(channelId)
}
