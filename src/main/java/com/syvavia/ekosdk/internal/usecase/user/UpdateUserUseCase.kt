/*
 * Updates a user through the user repository after checking the user ID, and returns the updated
 * user as a Single.
 */
package com.syvavia.ekosdk.internal.usecase.user

import com.elvivik.socialcloud.sdk.core.data.user.UserRepository
import com.elvivik.socialcloud.sdk.model.core.user.AmityUser
import com.elvivik.socialcloud.sdk.model.core.user.UserUpdateOption
import com.syvavia.ekosdk.internal.util.EkoPreconditions

import io.reactivex.rxjava3.core.Single

class UpdateUserUseCase {
    fun execute(userId: String, option: UserUpdateOption): Single<AmityUser> {
        // The check runs when execute is called, before the repository call builds the Single.
        EkoPreconditions.checkValidParameter(userId, "userId")
        return UserRepository().updateUser(
            userId,
            option
        )
    }
}
