/*
 * Reads and changes follow relationships and follow counts. Each call goes to the remote data
 * store first, persists the response through FollowQueryPersister, and then reads from or adjusts
 * the local data store. The base-class hooks (fetchAndSave, queryFromCache, observeFromCache,
 * mapper) serve the current user's follow counts as AmityMyFollowInfo. Follow, accept, decline,
 * remove and unfollow then add or subtract one from the cached counts of both users. When a call
 * fails, they reset the cached relationship status. The lists are paged streams that join a remote
 * mediator with a local paging source, and every data store, persister and mapper is created new
 * for each call.
 */
package com.elvivik.socialcloud.sdk.core.data.follow

import androidx.paging.PagingConfig
import androidx.paging.PagingData

import co.amity.rxbridge.toRx3

import com.elvivik.socialcloud.sdk.api.core.AmityCoreClient
import com.elvivik.socialcloud.sdk.common.AmityObjectRepository
import com.elvivik.socialcloud.sdk.common.ModelMapper
import com.elvivik.socialcloud.sdk.core.data.follow.info.MyFollowInfoModelMapper
import com.elvivik.socialcloud.sdk.model.core.error.AmityError
import com.elvivik.socialcloud.sdk.model.core.follow.AmityFollowRelationship
import com.elvivik.socialcloud.sdk.model.core.follow.AmityFollowStatus
import com.elvivik.socialcloud.sdk.model.core.follow.AmityFollowStatusFilter
import com.elvivik.socialcloud.sdk.model.core.follow.AmityMyFollowInfo
import com.elvivik.socialcloud.sdk.model.core.follow.AmityUserFollowInfo
import com.elvivik.socialcloud.sdk.social.data.follow.FollowRelationshipModelMapper
import com.syvavia.ekosdk.internal.data.model.EkoFollowCountEntity
import com.syvavia.ekosdk.internal.data.model.EkoUserFollowStatusEntity
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagerCreator
import com.syvavia.ekosdk.internal.repository.user.BlockedMediator
import com.syvavia.ekosdk.internal.repository.user.FollowerMediator
import com.syvavia.ekosdk.internal.repository.user.FollowingMediator
import com.syvavia.ekosdk.internal.repository.user.helper.UserRepositoryHelper

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Entities of type EkoFollowCountEntity are cached locally and handed out as AmityMyFollowInfo
 * through the mapper below.
 */
class FollowRepository : AmityObjectRepository<EkoFollowCountEntity, AmityMyFollowInfo>() {

    /**
     * The remote request takes no id: it fetches the current user's own follow info, so objectId
     * only matters for the cache reads in queryFromCache and observeFromCache.
     */
    override fun fetchAndSave(objectId: String): Completable {
        return FollowRemoteDataStore().getMyFollowInfo()
            .flatMapCompletable { response ->
                FollowQueryPersister().persist(response)
            }
    }

    /**
     * Returns the cached count row for the id, or null when nothing has been stored for it yet.
     */
    override fun queryFromCache(objectId: String): EkoFollowCountEntity? {
        return FollowLocalDataStore().getFollowCount(objectId)
    }

    /**
     * Converts each cached count row into the public model for the base class.
     */
    override fun mapper(): ModelMapper<EkoFollowCountEntity, AmityMyFollowInfo> {
        return MyFollowInfoModelMapper()
    }

    /**
     * A live stream of the cached count row, so later local count updates made in this class reach
     * observers.
     */
    override fun observeFromCache(objectId: String): Flowable<EkoFollowCountEntity> {
        return FollowLocalDataStore().observeFollowCount(objectId)
    }

    /**
     * Get User follow info
     */
    fun getUserFollowInfo(userId: String): Flowable<AmityUserFollowInfo> {
        // The current user id is read once when the method is called, so the status stream below
        // stays tied to that user even if the session changes later.
        val myUserId = AmityCoreClient.getUserId()
        val remote = FollowRemoteDataStore().getUserFollowInfo(userId)
        // The persist step must complete before combineLatest subscribes, so the first values come
        // from fresh server data. combineLatest emits only after both local streams have emitted
        // at least once, and then emits again whenever either changes. For example, a later
        // unfollow that lowers the target's follower count re-emits with the same status entity.
        return remote
            .flatMapCompletable { response -> FollowQueryPersister().persist(response) }
            .andThen(
                Flowable.combineLatest(
                    FollowLocalDataStore().observeUserFollow(myUserId, userId),
                    FollowLocalDataStore().observeFollowCount(userId),
                    BiFunction<EkoUserFollowStatusEntity, EkoFollowCountEntity, AmityUserFollowInfo> { followEntity, followCountEntity ->
                        UserRepositoryHelper().attachDataAndMapToExternal(
                            followEntity
                        )
                            .let { followUser ->
                                UserRepositoryHelper().attachUserFollowInfoDataAndMapToExternal(
                                    followUser,
                                    followCountEntity
                                )
                            }
                    }
                )
            )
    }

    /**
     * request to follow the user
     *
     * @param userId the id of user we want to follow
     */
    fun requestFollow(userId: String): Single<AmityFollowStatus> {
        // The response is persisted first, and only then is the returned status computed and are
        // the counts adjusted, so observers see the new relationship before the count change.
        return FollowRemoteDataStore().requestFollow(userId)
            .flatMap { followList ->
                FollowQueryPersister().persist(followList)
                    .andThen(
                        Single.defer {
                            // Only the first follow in the response decides the status. If the
                            // list is empty, first() throws inside Single.defer, and the returned
                            // Single fails with that exception.
                            val status = AmityFollowStatus.enumOf(followList.follows.first().status)
                            // Counts change only when the follow is accepted at once. A request
                            // left pending returns its status without touching any count. For
                            // example, if my following count is 5 and the target's follower count
                            // is 12, they become 6 and 13.
                            if (status == AmityFollowStatus.ACCEPTED) {
                                val myUserId = AmityCoreClient.getUserId()
                                // If either user has no cached count row, or the count is null,
                                // that side is skipped rather than created.
                                FollowLocalDataStore().getFollowCountByIdNow(myUserId)?.let {
                                    it.followingCount?.let { count ->
                                        FollowLocalDataStore().updateFollowingCount(
                                            myUserId,
                                            count + 1
                                        )
                                    }
                                }
                                // The target user gains one follower, read from the current cached
                                // value.
                                FollowLocalDataStore().getFollowCountByIdNow(userId)?.let {
                                    it.followerCount?.let { count ->
                                        FollowLocalDataStore().updateFollowerCount(
                                            userId,
                                            count + 1
                                        )
                                    }
                                }
                            }
                            // The status is emitted after both local updates have run.
                            Single.just(status)
                        }
                    )
            }
    }

    /**
     * accept a user follow request
     *
     * @param userId the id of user who sent a follow request
     */
    fun acceptFollow(userId: String): Completable {
        // Here userId is the requester: once they are accepted, they follow the current user, so
        // their following count and my follower count each rise by one.
        return FollowRemoteDataStore().acceptFollow(userId)
            .flatMapCompletable { followList ->
                FollowQueryPersister().persist(followList)
                    .andThen(
                        Completable.fromAction {
                            // Adjusts the requester's following count, and only if a cached row
                            // with a non-null following count exists.
                            FollowLocalDataStore().getFollowCountByIdNow(userId)?.let {
                                it.followingCount?.let { count ->
                                    FollowLocalDataStore().updateFollowingCount(
                                        userId,
                                        count + 1
                                    )
                                }
                            }
                            val myUserId = AmityCoreClient.getUserId()
                            // My own count row receives two changes: one more follower and one
                            // fewer pending request.
                            FollowLocalDataStore().getFollowCountByIdNow(myUserId)?.let {
                                it.followerCount?.let { count ->
                                    FollowLocalDataStore().updateFollowerCount(
                                        myUserId,
                                        count + 1
                                    )
                                }
                                // The pending count drops by one only when it is non-null and not
                                // negative. For example, a pending count of 3 becomes 2.
                                it.pendingCount?.let { count ->
                                    if (count >= 0) {
                                        FollowLocalDataStore().updatePendingCount(
                                            myUserId,
                                            count - 1
                                        )
                                    }
                                }
                            }
                        }
                    )
            }
            .doOnError {
                // doOnError only runs a side effect; the error still reaches the subscriber
                // afterwards. ITEM_NOT_FOUND clears the follower status to NONE, and any other
                // error restores PENDING, the state before the attempt.
                if (AmityError.from(it) == AmityError.ITEM_NOT_FOUND) {
                    FollowLocalDataStore().updateFollower(userId, AmityFollowStatus.NONE)
                } else {
                    FollowLocalDataStore().updateFollower(userId, AmityFollowStatus.PENDING)
                }
            }
    }

    /**
     * decline a user follow request
     *
     * @param userId the id of user who sent a follow request
     */
    fun declineFollow(userId: String): Completable {
        // A declined request was never counted as a follower, so only my pending count changes and
        // no follower or following count is touched.
        return FollowRemoteDataStore().declineFollow(userId)
            .flatMapCompletable { followList ->
                FollowQueryPersister().persist(followList)
                    .andThen(
                        Completable.fromAction {
                            val myUserId = AmityCoreClient.getUserId()
                            FollowLocalDataStore().getFollowCountByIdNow(myUserId)?.let {
                                it.pendingCount?.let { count ->
                                    if (count >= 0) {
                                        FollowLocalDataStore().updatePendingCount(
                                            myUserId,
                                            count - 1
                                        )
                                    }
                                }
                            }
                        }
                    )
            }
            .doOnError {
                // Same error handling as acceptFollow: a missing item sets NONE, and any other
                // failure puts the request back to PENDING.
                if (AmityError.from(it) == AmityError.ITEM_NOT_FOUND) {
                    FollowLocalDataStore().updateFollower(userId, AmityFollowStatus.NONE)
                } else {
                    FollowLocalDataStore().updateFollower(userId, AmityFollowStatus.PENDING)
                }
            }
    }

    /**
     * remove a follower
     *
     * @param userId the id of follower we want to remove
     */
    fun removeFollower(userId: String): Completable {
        // This uses the same remote call as declineFollow, but the local adjustment differs. The
        // removed follower loses one following and the current user loses one follower, while the
        // pending count is left alone.
        return FollowRemoteDataStore().declineFollow(userId)
            .flatMapCompletable { followList ->
                FollowQueryPersister().persist(followList)
                    .andThen(
                        Completable.fromAction {
                            val myUserId = AmityCoreClient.getUserId()
                            // Both decrements are guarded so that a count already below zero is
                            // not lowered further.
                            FollowLocalDataStore().getFollowCountByIdNow(userId)?.let {
                                it.followingCount?.let { count ->
                                    if (count >= 0) {
                                        FollowLocalDataStore().updateFollowingCount(
                                            userId,
                                            count - 1
                                        )
                                    }
                                }
                            }
                            FollowLocalDataStore().getFollowCountByIdNow(myUserId)?.let {
                                it.followerCount?.let { count ->
                                    if (count >= 0) {
                                        FollowLocalDataStore().updateFollowerCount(
                                            myUserId,
                                            count - 1
                                        )
                                    }
                                }
                            }
                        }
                    )
            }
            .doOnError {
                // On failure other than ITEM_NOT_FOUND, the follower is restored to ACCEPTED,
                // because that was the relationship before the removal.
                if (AmityError.from(it) == AmityError.ITEM_NOT_FOUND) {
                    FollowLocalDataStore().updateFollower(userId, AmityFollowStatus.NONE)
                } else {
                    FollowLocalDataStore().updateFollower(userId, AmityFollowStatus.ACCEPTED)
                }
            }
    }

    /**
     * unfollow a user
     *
     * @param userId the id of user we want to unfollow
     */
    fun unfollow(userId: String): Completable {
        // Unfollow is the mirror of an accepted requestFollow: my following count and the target's
        // follower count each drop by one, under the same null and non-negative guards.
        return FollowRemoteDataStore().unfollow(userId)
            .flatMapCompletable { followList ->
                FollowQueryPersister().persist(followList)
                    .andThen(
                        Completable.fromAction {
                            val myUserId = AmityCoreClient.getUserId()
                            FollowLocalDataStore().getFollowCountByIdNow(myUserId)?.let {
                                it.followingCount?.let { count ->
                                    if (count >= 0) {
                                        FollowLocalDataStore().updateFollowingCount(
                                            myUserId,
                                            count - 1
                                        )
                                    }
                                }
                            }
                            FollowLocalDataStore().getFollowCountByIdNow(userId)?.let {
                                it.followerCount?.let { count ->
                                    if (count >= 0) {
                                        FollowLocalDataStore().updateFollowerCount(
                                            userId,
                                            count - 1
                                        )
                                    }
                                }
                            }
                        }
                    )
            }
            .doOnError {
                // This resets the outgoing relationship (updateFollowing), unlike the
                // follower-side methods above, which reset updateFollower.
                if (AmityError.from(it) == AmityError.ITEM_NOT_FOUND) {
                    FollowLocalDataStore().updateFollowing(userId, AmityFollowStatus.NONE)
                } else {
                    FollowLocalDataStore().updateFollowing(userId, AmityFollowStatus.ACCEPTED)
                }
            }
    }

    /**
     * Paging data of users that the given user is following
     */
    fun getFollowingsPagingData(
        userId: String,
        filter: AmityFollowStatusFilter
    ): Flowable<PagingData<AmityFollowRelationship>> {
        // The mediator loads pages from the server into the cache, and the local paging source
        // reads them back for display. Placeholders are off, so only loaded items appear.
        val pagerCreator = DynamicQueryStreamPagerCreator(
            pagingConfig = PagingConfig(pageSize = getDefaultPageSize(), enablePlaceholders = false),
            dynamicQueryStreamMediator = FollowingMediator(userId, filter),
            pagingSourceFactory = { FollowLocalDataStore().getFollowingsPagingSource(userId, filter) },
            modelMapper = FollowRelationshipModelMapper()
        )
        // Converts the pager output into an RxJava 3 Flowable for callers that use Rx.
        return pagerCreator.create().toRx3()
    }

    /**
     * Paging data of users that follow the given user
     */
    fun getFollowersPagingData(
        userId: String,
        filter: AmityFollowStatusFilter
    ): Flowable<PagingData<AmityFollowRelationship>> {
        // Same construction as getFollowingsPagingData, but it uses the follower mediator and the
        // follower paging source for the given user and filter.
        val pagerCreator = DynamicQueryStreamPagerCreator(
            pagingConfig = PagingConfig(pageSize = getDefaultPageSize(), enablePlaceholders = false),
            dynamicQueryStreamMediator = FollowerMediator(userId, filter),
            pagingSourceFactory = { FollowLocalDataStore().getFollowersPagingSource(userId, filter) },
            modelMapper = FollowRelationshipModelMapper()
        )
        return pagerCreator.create().toRx3()
    }

    /**
     * A convenience method to use the local data source to get the latest following
     */
    fun getLatestFollowing(
        userId: String,
        filter: AmityFollowStatusFilter
    ): Flowable<AmityFollowRelationship> {
        // Reads only the local store with no network request, so it emits only what some other
        // call has already cached. Each emission is mapped to the public model.
        return FollowLocalDataStore().getLatestFollowing(userId, filter)
            .map { FollowRelationshipModelMapper().map(it) }
    }

    /**
     * A convenience method to use the local data source to get the latest follower
     */
    fun getLatestFollower(
        userId: String,
        filter: AmityFollowStatusFilter
    ): Flowable<AmityFollowRelationship> {
        // The follower counterpart of getLatestFollowing, with the same local-only behaviour and
        // mapping.
        return FollowLocalDataStore().getLatestFollower(userId, filter)
            .map { FollowRelationshipModelMapper().map(it) }
    }

    /**
     * block a user
     *
     * @param userId the id of user we want to block
     */
    fun blockUser(userId: String): Completable {
        // Blocking only persists the server response; unlike the follow methods, no cached counts
        // are adjusted here.
        return FollowRemoteDataStore().blockUser(userId)
            .flatMapCompletable { followList -> FollowQueryPersister().persist(followList) }
    }

    /**
     * unblock a user
     *
     * @param userId the id of user we want to unblock
     */
    fun unblockUser(userId: String): Completable {
        // Like blockUser, this persists the response and leaves cached counts unchanged.
        return FollowRemoteDataStore().unblockUser(userId)
            .flatMapCompletable { followList -> FollowQueryPersister().persist(followList) }
    }

    /**
     * Paging data of users that the current user blocked
     */
    fun getBlockedUsersPagingData(): Flowable<PagingData<AmityFollowRelationship>> {
        // The blocked list always belongs to the current user, read once when the pager is built.
        val userId = AmityCoreClient.getUserId()
        val pagerCreator = DynamicQueryStreamPagerCreator(
            pagingConfig = PagingConfig(pageSize = getDefaultPageSize(), enablePlaceholders = false),
            dynamicQueryStreamMediator = BlockedMediator(userId),
            pagingSourceFactory = { FollowLocalDataStore().getBlockedPagingSource(userId) },
            modelMapper = FollowRelationshipModelMapper()
        )
        return pagerCreator.create().toRx3()
    }

    /**
     * Shared by all three pagers, so changing it changes the page size for the following, follower
     * and blocked lists alike.
     */
    private fun getDefaultPageSize(): Int {
        return 20
    }

}
