/*
 * Maps a presence response to entities once and writes that same list to two stores in turn: the
 * presence store first, then the user store.
 */
package com.elvivik.socialcloud.sdk.core.data.presence.user

import com.elvivik.socialcloud.sdk.common.QueryPersister
import com.elvivik.socialcloud.sdk.core.data.presence.PresenceLocalDataStore
import com.elvivik.socialcloud.sdk.core.data.user.UserLocalDataStore
import com.syvavia.ekosdk.internal.api.dto.UserPresenceListDto
import io.reactivex.rxjava3.core.Completable

/**
 * Stores the presences, and copies the heartbeats onto the users that are cached.
 */
internal class UserPresencePersister : QueryPersister<UserPresenceListDto>() {

    override fun persist(dto: UserPresenceListDto): Completable {
        val presences = UserPresenceEntityMapper().map(dto.presences)
        // The user store write is chained with andThen, so it starts only after the presence write
        // completes and is skipped if that write fails.
        return PresenceLocalDataStore().saveUserPresence(presences)
            .andThen(UserLocalDataStore().saveUserPresence(presences))
    }
}
