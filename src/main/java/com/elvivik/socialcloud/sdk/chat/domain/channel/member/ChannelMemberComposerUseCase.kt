/*
 * Fills in a member's user with a synchronous lookup by user id, then returns the same member
 * object, changed in place.
 */
package com.elvivik.socialcloud.sdk.chat.domain.channel.member

import com.elvivik.socialcloud.sdk.core.domain.ComposerUseCase
import com.elvivik.socialcloud.sdk.core.domain.user.UserGetUseCase
import com.elvivik.socialcloud.sdk.model.chat.member.AmityChannelMember

class ChannelMemberComposerUseCase : ComposerUseCase() {

    fun execute(member: AmityChannelMember): AmityChannelMember {
        member.user = UserGetUseCase().execute(member.userId)
        return member
    }
}
