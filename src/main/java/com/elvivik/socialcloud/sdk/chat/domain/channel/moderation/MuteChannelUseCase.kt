/*
 * Mutes a whole channel for the given Joda Duration by delegating to a new
 * ChannelMembershipRepository and returning its Completable.
 */
package com.elvivik.socialcloud.sdk.chat.domain.channel.moderation

import com.elvivik.socialcloud.sdk.chat.data.channel.membership.ChannelMembershipRepository
import org.joda.time.Duration
import io.reactivex.rxjava3.core.Completable

class MuteChannelUseCase {

    fun execute(channelId: String, timeout: Duration): Completable = ChannelMembershipRepository().muteChannel(channelId, timeout)
}
