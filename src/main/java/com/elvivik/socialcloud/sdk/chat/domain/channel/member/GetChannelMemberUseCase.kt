/*
 * Observes one user's membership in a channel from the membership repository and turns every
 * emitted record into an AmityChannelMember through ChannelMemberComposerUseCase.
 */
package com.elvivik.socialcloud.sdk.chat.domain.channel.member

import com.elvivik.socialcloud.sdk.chat.data.channel.membership.ChannelMembershipRepository
import com.elvivik.socialcloud.sdk.model.chat.member.AmityChannelMember
import io.reactivex.rxjava3.core.Flowable

class GetChannelMemberUseCase {

    fun execute(channelId: String, userId: String): Flowable<AmityChannelMember> {
        return ChannelMembershipRepository().observeChannelMember(channelId, userId)
            .map { ChannelMemberComposerUseCase().execute(it) }
    }
}
