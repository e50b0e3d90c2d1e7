/*
 * Wraps the user endpoints of the UserApi service in RxJava Singles. Every method first gets the
 * UserApi instance from AmityHttpClient as a Single, then flatMaps into one endpoint call, so
 * nothing is sent until the returned Single is subscribed. Every method except isFlaggedByMe
 * returns the server's EkoUserListDto; isFlaggedByMe returns the raw JsonObject. The class holds
 * no state, so callers can create a new instance for each call.
 */
package com.elvivik.socialcloud.sdk.core.data.user

import com.elvivik.socialcloud.sdk.model.core.user.UserUpdateOption
import com.syvavia.ekosdk.internal.api.AmityHttpClient
import com.syvavia.ekosdk.internal.api.dto.EkoUserListDto
import com.syvavia.ekosdk.internal.api.socket.request.UserUpdateRequest
import com.google.gson.JsonObject

import io.reactivex.rxjava3.core.Single

class UserRemoteDataStore {

    fun updateUser(userId: String, option: UserUpdateOption): Single<EkoUserListDto> {
        // Each option field is copied into the request as it stands, together with the target
        // userId.
        val request = UserUpdateRequest(
            userId = userId,
            userDisplayName = option.displayName,
            roles = option.roles,
            metadata = option.metadata,
            avatarFileId = option.avatarFileId,
            avatarCustomUrl = option.avatarCustomUrl,
            description = option.description,
        )
        return AmityHttpClient.get(UserApi::class)
            .flatMap {
                it.updateUser(request)
            }
    }

    fun getUsers(
        keyword: String?,
        sortBy: String?,
        limit: Int?,
        token: String?
    ): Single<EkoUserListDto> = AmityHttpClient.get(UserApi::class)
        .flatMap {
            // A null keyword is sent as an empty string, but sortBy, limit and token are passed on
            // unchanged, including when they are null.
            it.queryUsers(
                keyword = keyword ?: "",
                sortBy = sortBy,
                limit = limit,
                token = token
            )
        }

    fun getUser(userId: String): Single<EkoUserListDto> = AmityHttpClient.get(UserApi::class)
        .flatMap { it.getUser(userId = userId) }

    fun getUserByIds(userIds: List<String>): Single<EkoUserListDto> = AmityHttpClient.get(UserApi::class)
        .flatMap {
            it.getUserByIds(userIds = userIds)
        }

    /**
     * flagUser and unflagUser take only the target userId and return the updated user list, which
     * the caller can persist.
     */
    fun flagUser(userId: String): Single<EkoUserListDto> =
        AmityHttpClient.get(UserApi::class)
            .flatMap { api -> api.flagUser(userId = userId) }

    fun unflagUser(userId: String): Single<EkoUserListDto> =
        AmityHttpClient.get(UserApi::class)
            .flatMap { api -> api.unflagUser(userId = userId) }

    fun isFlaggedByMe(userId: String): Single<JsonObject> =
        AmityHttpClient.get(UserApi::class)
            .flatMap { api -> api.isFlaggedByMe(userId = userId) }
}
