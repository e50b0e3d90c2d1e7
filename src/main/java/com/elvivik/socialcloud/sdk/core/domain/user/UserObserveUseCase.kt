/*
 * Streams the entity of one user id through UserRepository.observeFromCache.
 */
package com.elvivik.socialcloud.sdk.core.domain.user

import com.elvivik.socialcloud.sdk.core.data.user.UserRepository
import com.elvivik.socialcloud.sdk.entity.core.user.UserEntity
import io.reactivex.rxjava3.core.Flowable

internal class UserObserveUseCase {

    fun execute(userId: String): Flowable<UserEntity> = UserRepository().observeFromCache(userId)
}
