/*
 * Reads and writes follow statuses and per-user follow counts in the local UserDatabase. Save
 * methods return deferred Completables that write only when subscribed. Observe and latest methods
 * return the DAOs' Flowables. Paging methods hand the DAO's PagingSource to the paging layer.
 * Plain getters and update methods run synchronously on whichever thread calls them.
 */
package com.elvivik.socialcloud.sdk.core.data.follow

import androidx.paging.PagingSource
import com.elvivik.socialcloud.sdk.model.core.follow.AmityFollowStatus
import com.elvivik.socialcloud.sdk.model.core.follow.AmityFollowStatusFilter
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.data.model.EkoFollowCountEntity
import com.syvavia.ekosdk.internal.data.model.EkoUserFollowStatusEntity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

class FollowLocalDataStore {

    /**
     * Nothing is written until the returned Completable is subscribed, and no scheduler is set
     * here, so the subscriber chooses the thread.
     */
    fun saveFollow(follows: List<EkoUserFollowStatusEntity>): Completable {
        return Completable.fromAction {
            UserDatabase.get().followDao().save(follows)
        }
    }

    fun saveFollowCount(followCounts: List<EkoFollowCountEntity>): Completable {
        return Completable.fromAction {
            UserDatabase.get().followCountDao().save(followCounts)
        }
    }

    fun getFollowCount(userId: String): EkoFollowCountEntity? {
        return UserDatabase.get().followCountDao().getByIdNow(userId)
    }

    fun observeFollowCount(userId: String): Flowable<EkoFollowCountEntity> {
        return UserDatabase.get().followCountDao().getById(userId)
    }

    fun observeUserFollow(sourceUserId: String, targetUserId: String): Flowable<EkoUserFollowStatusEntity>{
        return UserDatabase.get().followDao().getUserFollowById(sourceUserId, targetUserId)
    }

    /**
     * Following and follower pages both come from followingPagingDao, and the whole filter object
     * is passed through unchanged.
     */
    fun getFollowingsPagingSource(
        userId: String,
        filter: AmityFollowStatusFilter
    ): PagingSource<Int, EkoUserFollowStatusEntity> {
        return UserDatabase.get().followingPagingDao()
            .getFollowingPagingSource(userId, filter = filter)
    }

    fun getFollowersPagingSource(
        userId: String,
        filter: AmityFollowStatusFilter
    ): PagingSource<Int, EkoUserFollowStatusEntity> {
        return UserDatabase.get().followingPagingDao()
            .getFollowerPagingSource(userId, filter = filter)
    }

    fun getLatestFollowing(
        userId: String,
        filter: AmityFollowStatusFilter
    ): Flowable<EkoUserFollowStatusEntity> {
        // Only filter.statuses reaches the DAO here, whereas the paging methods pass the whole
        // filter.
        return UserDatabase.get().followDao().getLatestFollowing(userId, filter.statuses)
    }

    fun getLatestFollower(
        userId: String,
        filter: AmityFollowStatusFilter
    ): Flowable<EkoUserFollowStatusEntity> {
        return UserDatabase.get().followDao().getLatestFollower(userId, filter.statuses)
    }

    fun updateFollower(userId: String, status: AmityFollowStatus) {
        // The status's apiKey is stored rather than the enum itself, and the update runs
        // synchronously on the calling thread.
        UserDatabase.get().followDao().updateFollower(status.apiKey, userId)
    }

    fun updateFollowing(userId: String, status: AmityFollowStatus) {
        UserDatabase.get().followDao().updateFollowing(status.apiKey, userId)
    }

    /**
     * This runs the same query as getFollowCount and returns null when the user has no count row.
     */
    fun getFollowCountByIdNow(userId: String): EkoFollowCountEntity? {
        return UserDatabase.get().followCountDao().getByIdNow(userId)
    }

    fun updateFollowerCount(userId: String, followerCount: Int) {
        UserDatabase.get().followCountDao().updateFollowerCount(userId, followerCount)
    }

    fun updatePendingCount(userId: String, pendingCount: Int) {
        UserDatabase.get().followCountDao().updatePendingCount(userId, pendingCount)
    }

    fun updateFollowingCount(userId: String, followingCount: Int) {
        UserDatabase.get().followCountDao().updateFollowingCount(userId, followingCount)
    }

    /**
     * Unlike the following and follower sources, this takes no status filter.
     */
    fun getBlockedPagingSource(userId: String): PagingSource<Int, EkoUserFollowStatusEntity> {
        return UserDatabase.get().followingPagingDao().getBlockedPagingSource(userId)
    }
}
