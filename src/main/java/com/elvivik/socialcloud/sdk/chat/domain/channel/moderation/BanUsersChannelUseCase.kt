package com.elvivik.socialcloud.sdk.chat.domain.channel.moderation

import com.elvivik.socialcloud.sdk.chat.data.channel.membership.ChannelMembershipRepository
import io.reactivex.rxjava3.core.Completable

class BanUsersChannelUseCase {

    /**
     * Once the ban's answer is kept, each banned member is marked BANNED and their cached messages
     * in the channel read as deleted.
     */
    fun execute(channelId: String, userIds: List<String>): Completable = ChannelMembershipRepository().banChannelUsers(channelId, userIds)
        .andThen(Completable.concat(userIds.map { ChannelMembershipRepository().handleMembershipBanned(channelId, it) }))
}
