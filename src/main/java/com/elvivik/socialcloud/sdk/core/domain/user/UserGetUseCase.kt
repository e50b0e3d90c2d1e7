/*
 * Reads one user by id synchronously; the result may be null.
 */
package com.elvivik.socialcloud.sdk.core.domain.user

import com.elvivik.socialcloud.sdk.core.data.user.UserRepository
import com.elvivik.socialcloud.sdk.model.core.user.AmityUser

class UserGetUseCase {

    fun execute(userId: String): AmityUser? = UserRepository().getUser(userId)
}
