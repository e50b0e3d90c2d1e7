/*
 * Wraps the remote follow and block endpoints as RxJava Singles, with one method per endpoint
 * call. Each method first gets a FollowApi instance from AmityHttpClient as a Single, then
 * flatMaps into the matching FollowApi call. The request therefore starts only once that instance
 * is emitted, and an error while getting it ends the Single without reaching the endpoint. The
 * class keeps no state of its own, so calls need no set order. The query methods pass a filter
 * key, page size and page token through unchanged.
 */
package com.elvivik.socialcloud.sdk.core.data.follow

import com.elvivik.socialcloud.sdk.model.core.follow.AmityFollowStatusFilter
import com.syvavia.ekosdk.internal.api.AmityHttpClient
import com.syvavia.ekosdk.internal.api.dto.EkoFollowListDto
import com.syvavia.ekosdk.internal.api.dto.EkoFollowQueryDto
import io.reactivex.rxjava3.core.Single

/**
 * Has no fields, so a single instance can serve every caller.
 */
internal class FollowRemoteDataStore {

    /**
     * The follow actions take only the target userId and are typed to the list DTO.
     */
    fun requestFollow(userId: String): Single<EkoFollowListDto> {
        return AmityHttpClient.get(FollowApi::class)
            .flatMap { it.requestFollow(userId) }
    }

    fun unfollow(userId: String): Single<EkoFollowListDto> {
        return AmityHttpClient.get(FollowApi::class)
            .flatMap { it.unfollow(userId) }
    }

    fun acceptFollow(userId: String): Single<EkoFollowListDto> {
        return AmityHttpClient.get(FollowApi::class)
            .flatMap { it.acceptFollow(userId) }
    }

    fun declineFollow(userId: String): Single<EkoFollowListDto> {
        return AmityHttpClient.get(FollowApi::class)
            .flatMap { it.declineFollow(userId) }
    }

    fun getMyFollowInfo(): Single<EkoFollowListDto> {
        return AmityHttpClient.get(FollowApi::class)
            .flatMap { it.getMyFollowInfo() }
    }

    fun getUserFollowInfo(userId: String): Single<EkoFollowListDto> {
        return AmityHttpClient.get(FollowApi::class)
            .flatMap { it.getUserFollowInfo(userId) }
    }

    /**
     * Paged query where limit and token default to null and are passed through as given. The
     * filter is sent as its apiKey rather than as the enum itself.
     */
    fun getMyFollowers(
        filter: AmityFollowStatusFilter,
        limit: Int? = null,
        token: String? = null
    ): Single<EkoFollowQueryDto> {
        return AmityHttpClient.get(FollowApi::class)
            .flatMap { it.queryMyFollowers(filter.apiKey, limit, token) }
    }

    fun getUserFollowers(
        userId: String,
        filter: AmityFollowStatusFilter,
        limit: Int? = null,
        token: String? = null
    ): Single<EkoFollowQueryDto> {
        return AmityHttpClient.get(FollowApi::class)
            .flatMap { it.queryUserFollowers(userId, filter.apiKey, limit, token) }
    }

    fun getMyFollowings(
        filter: AmityFollowStatusFilter,
        limit: Int? = null,
        token: String? = null
    ): Single<EkoFollowQueryDto> {
        return AmityHttpClient.get(FollowApi::class)
            .flatMap { it.queryMyFollowings(filter.apiKey, limit, token) }
    }

    fun getUserFollowings(
        userId: String,
        filter: AmityFollowStatusFilter,
        limit: Int? = null,
        token: String? = null
    ): Single<EkoFollowQueryDto> {
        return AmityHttpClient.get(FollowApi::class)
            .flatMap { it.queryUserFollowings(userId, filter.apiKey, limit, token) }
    }

    /**
     * Unlike the follow actions above, block and unblock are typed to the query DTO rather than
     * the list DTO.
     */
    fun blockUser(userId: String): Single<EkoFollowQueryDto> {
        return AmityHttpClient.get(FollowApi::class)
            .flatMap { it.blockUser(userId) }
    }

    fun unblockUser(userId: String): Single<EkoFollowQueryDto> {
        return AmityHttpClient.get(FollowApi::class)
            .flatMap { it.unblockUser(userId) }
    }

    /**
     * Takes the same paging parameters as the follower queries, but no filter.
     */
    fun getBlockedUsers(
        limit: Int? = null,
        token: String? = null
    ): Single<EkoFollowQueryDto> {
        return AmityHttpClient.get(FollowApi::class)
            .flatMap { it.queryBlockedUsers(limit, token) }
    }
}
