/*
 * Writes one channel response to local storage as three chained Completable steps.
 */
package com.elvivik.socialcloud.sdk.chat.data.channel

import com.elvivik.socialcloud.sdk.chat.data.channel.membership.ChannelMembershipEntityMapper
import com.elvivik.socialcloud.sdk.chat.data.channel.membership.ChannelMembershipLocalDataStore
import com.elvivik.socialcloud.sdk.common.QueryPersister
import com.elvivik.socialcloud.sdk.core.data.user.UserEntityMapper
import com.elvivik.socialcloud.sdk.core.data.user.UserLocalDataStore
import com.syvavia.ekosdk.internal.api.dto.ChannelQueryDto
import io.reactivex.rxjava3.core.Completable

/**
 * Stores the users of a channel response, then the channels and the memberships.
 */
internal class ChannelQueryPersister : QueryPersister<ChannelQueryDto>() {

    /**
     * All three lists are mapped as soon as persist is called. Each write starts only after the
     * previous one completes, and a failed step ends the chain so later steps do not run.
     */
    override fun persist(dto: ChannelQueryDto): Completable {
        return UserLocalDataStore().saveUsers(UserEntityMapper().map(dto.users))
            .andThen(ChannelLocalDataStore().saveChannels(ChannelEntityMapper().map(dto.channels)))
            .andThen(ChannelMembershipLocalDataStore().saveMemberships(ChannelMembershipEntityMapper().map(dto.channelUsers)))
    }
}
