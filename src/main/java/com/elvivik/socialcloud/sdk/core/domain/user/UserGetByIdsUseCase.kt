/*
 * Observes the users with the given ids. Passing a set means no id reaches the repository twice.
 */
package com.elvivik.socialcloud.sdk.core.domain.user

import com.elvivik.socialcloud.sdk.core.data.user.UserRepository
import com.elvivik.socialcloud.sdk.model.core.user.AmityUser
import io.reactivex.rxjava3.core.Flowable

class UserGetByIdsUseCase {

    fun execute(userIds: Set<String>): Flowable<List<AmityUser>> = UserRepository().getUserByIds(userIds.toList())
}
