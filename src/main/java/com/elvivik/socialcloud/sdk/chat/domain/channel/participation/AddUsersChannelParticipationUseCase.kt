/*
 * Adds the listed users as members of one channel, passing both arguments to a new
 * ChannelMembershipRepository and returning its Completable.
 */
package com.elvivik.socialcloud.sdk.chat.domain.channel.participation

import com.elvivik.socialcloud.sdk.chat.data.channel.membership.ChannelMembershipRepository
import io.reactivex.rxjava3.core.Completable

class AddUsersChannelParticipationUseCase {

    fun execute(channelId: String, userIds: List<String>): Completable = ChannelMembershipRepository().addChannelMembers(channelId, userIds)
}
