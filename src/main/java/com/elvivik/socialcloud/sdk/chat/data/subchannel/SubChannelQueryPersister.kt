/*
 * Saves a sub-channel list response with the users first and the sub-channels only after that save
 * completes. An error in the user save skips the sub-channels. Both lists are mapped as soon as
 * persist is called.
 */
package com.elvivik.socialcloud.sdk.chat.data.subchannel

import com.elvivik.socialcloud.sdk.common.QueryPersister
import com.elvivik.socialcloud.sdk.core.data.user.UserEntityMapper
import com.elvivik.socialcloud.sdk.core.data.user.UserLocalDataStore
import com.syvavia.ekosdk.internal.api.dto.SubChannelListDto
import io.reactivex.rxjava3.core.Completable

/**
 * Stores the creators of the sub-channels, then the sub-channels.
 */
class SubChannelQueryPersister : QueryPersister<SubChannelListDto>() {

    override fun persist(dto: SubChannelListDto): Completable =
        UserLocalDataStore().saveUsers(UserEntityMapper().map(dto.users))
            .andThen(SubChannelLocalDataStore().saveSubChannels(SubChannelEntityMapper().map(dto.subChannels)))
}
