/*
 * Mutes the listed users in one channel for the given Joda Duration, passing channel, timeout and
 * users unchanged to a new ChannelMembershipRepository.
 */
package com.elvivik.socialcloud.sdk.chat.domain.channel.moderation

import com.elvivik.socialcloud.sdk.chat.data.channel.membership.ChannelMembershipRepository
import org.joda.time.Duration
import io.reactivex.rxjava3.core.Completable

class MuteUsersChannelUseCase {

    fun execute(channelId: String, timeout: Duration, userIds: List<String>): Completable = ChannelMembershipRepository().muteChannelUsers(channelId, timeout, userIds)
}
