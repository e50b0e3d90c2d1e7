/*
 * Persists a user list response. The user rows are saved first, and then the flag rows mapped from
 * the same DTOs.
 */
package com.elvivik.socialcloud.sdk.core.data.user

import com.elvivik.socialcloud.sdk.common.QueryPersister
import com.elvivik.socialcloud.sdk.core.data.user.flag.UserFlagEntityMapper
import com.elvivik.socialcloud.sdk.core.data.user.flag.UserFlagLocalDataStore
import com.syvavia.ekosdk.internal.api.dto.EkoUserListDto
import io.reactivex.rxjava3.core.Completable

/**
 * Stores the users of a response, then their flags.
 */
class UserListPersister : QueryPersister<EkoUserListDto>() {

    override fun persist(dto: EkoUserListDto): Completable {
        // andThen starts the flag save only after the user save completes, and an error in the
        // user save skips it.
        return UserLocalDataStore().saveUsers(UserEntityMapper().map(dto.users))
            .andThen(UserFlagLocalDataStore().saveFlags(UserFlagEntityMapper().map(dto.users)))
    }
}

/**
 * A second name for UserListPersister; both refer to one class.
 */
typealias UserQueryPersister = UserListPersister
