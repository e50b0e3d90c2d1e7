/*
 * Retrofit description of the follow and block endpoints. Following, unfollowing, accepting and
 * declining share two paths, told apart by POST and DELETE. Follow info and follow lists come
 * either for the current user or for a given user, and block calls sit under user-blocks.
 * Single-follow calls answer with EkoFollowListDto, while the lists and block calls answer with
 * EkoFollowQueryDto.
 */
package com.elvivik.socialcloud.sdk.core.data.follow

import com.syvavia.ekosdk.internal.api.dto.EkoFollowListDto
import com.syvavia.ekosdk.internal.api.dto.EkoFollowQueryDto
import io.reactivex.rxjava3.core.Single
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface FollowApi {

    /**
     * POST and DELETE on me/following/userId are the follow request and the unfollow for the same
     * target user.
     */
    @POST("api/v4/me/following/{userId}")
    fun requestFollow(@Path("userId") userId: String): Single<EkoFollowListDto>

    @DELETE("api/v4/me/following/{userId}")
    fun unfollow(@Path("userId") userId: String): Single<EkoFollowListDto>

    /**
     * POST and DELETE on me/followers/userId act on a follow aimed at the current user: the first
     * accepts it, the second declines it.
     */
    @POST("api/v4/me/followers/{userId}")
    fun acceptFollow(@Path("userId") userId: String): Single<EkoFollowListDto>

    @DELETE("api/v4/me/followers/{userId}")
    fun declineFollow(@Path("userId") userId: String): Single<EkoFollowListDto>

    @GET("api/v4/me/followInfo")
    fun getMyFollowInfo(): Single<EkoFollowListDto>

    @GET("api/v4/users/{userId}/followInfo")
    fun getUserFollowInfo(@Path("userId") userId: String): Single<EkoFollowListDto>

    /**
     * Lists are paged by cursor. limit and token go out as options[limit] and options[token] with
     * encoded set to true, so Retrofit does not encode them again. A null value leaves its
     * parameter out of the URL.
     */
    @GET("api/v4/me/followers")
    fun queryMyFollowers(
        @Query("status") status: String,
        @Query(value = "options[limit]", encoded = true) limit: Int?,
        @Query(value = "options[token]", encoded = true) token: String?
    ): Single<EkoFollowQueryDto>

    @GET("api/v4/users/{userId}/followers")
    fun queryUserFollowers(
        @Path("userId") userId: String,
        @Query("status") status: String,
        @Query(value = "options[limit]", encoded = true) limit: Int?,
        @Query(value = "options[token]", encoded = true) token: String?
    ): Single<EkoFollowQueryDto>

    @GET("api/v4/me/following")
    fun queryMyFollowings(
        @Query("status") status: String,
        @Query(value = "options[limit]", encoded = true) limit: Int?,
        @Query(value = "options[token]", encoded = true) token: String?
    ): Single<EkoFollowQueryDto>

    @GET("api/v4/users/{userId}/following")
    fun queryUserFollowings(
        @Path("userId") userId: String,
        @Query("status") status: String,
        @Query(value = "options[limit]", encoded = true) limit: Int?,
        @Query(value = "options[token]", encoded = true) token: String?
    ): Single<EkoFollowQueryDto>

    /**
     * Block and unblock answer with the paged query DTO rather than the follow list DTO.
     */
    @POST("api/v4/me/user-blocks/{userId}")
    fun blockUser(@Path("userId") userId: String): Single<EkoFollowQueryDto>

    @DELETE("api/v4/me/user-blocks/{userId}")
    fun unblockUser(@Path("userId") userId: String): Single<EkoFollowQueryDto>

    /**
     * The blocked list takes no status, only the two paging options.
     */
    @GET("api/v4/me/user-blocks")
    fun queryBlockedUsers(
        @Query(value = "options[limit]", encoded = true) limit: Int?,
        @Query(value = "options[token]", encoded = true) token: String?
    ): Single<EkoFollowQueryDto>
}
