/*
 * Lifts the mute on the listed users of one channel by delegating to a new
 * ChannelMembershipRepository.
 */
package com.elvivik.socialcloud.sdk.chat.domain.channel.moderation

import com.elvivik.socialcloud.sdk.chat.data.channel.membership.ChannelMembershipRepository
import io.reactivex.rxjava3.core.Completable

class UnMuteUsersChannelUseCase {

    fun execute(channelId: String, userIds: List<String>): Completable = ChannelMembershipRepository().unmuteChannelUsers(channelId, userIds)
}
