/*
 * Assigns a role to the listed users of one channel, handing all three arguments to a new
 * ChannelMembershipRepository.
 */
package com.elvivik.socialcloud.sdk.chat.domain.channel.moderation

import com.elvivik.socialcloud.sdk.chat.data.channel.membership.ChannelMembershipRepository
import io.reactivex.rxjava3.core.Completable

class AddRoleUseCase {

    fun execute(channelId: String, role: String, userIds: List<String>): Completable = ChannelMembershipRepository().assignChannelRole(channelId, role, userIds)
}
