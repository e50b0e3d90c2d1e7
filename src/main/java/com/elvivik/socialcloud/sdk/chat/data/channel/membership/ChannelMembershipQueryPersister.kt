/*
 * Writes one page of a channel membership query into the local cache; both membership mediators
 * call it as their persistence step.
 */
package com.elvivik.socialcloud.sdk.chat.data.channel.membership

import com.elvivik.socialcloud.sdk.common.QueryPersister
import com.elvivik.socialcloud.sdk.core.data.user.UserEntityMapper
import com.elvivik.socialcloud.sdk.core.data.user.UserLocalDataStore
import com.syvavia.ekosdk.internal.api.dto.ChannelMembershipQueryDto
import io.reactivex.rxjava3.core.Completable

/**
 * Stores the users of a membership response, then the memberships.
 */
internal class ChannelMembershipQueryPersister : QueryPersister<ChannelMembershipQueryDto>() {

    override fun persist(dto: ChannelMembershipQueryDto): Completable {
        // andThen subscribes the membership save only after the user save completes, so a failed
        // user save also skips the memberships and fails the whole Completable.
        return UserLocalDataStore().saveUsers(UserEntityMapper().map(dto.users))
            .andThen(ChannelMembershipLocalDataStore().saveMemberships(ChannelMembershipEntityMapper().map(dto.channelUsers)))
    }
}
