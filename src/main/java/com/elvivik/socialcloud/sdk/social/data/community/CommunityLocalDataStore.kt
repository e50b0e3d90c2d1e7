/*
 * Reads and writes community rows in the local user database, along with one feed lookup and one
 * paging lookup. Every method fetches `UserDatabase.get()` on each call, and the class holds no
 * state. `getCommunityById` and `hasInLocal` return a value directly. The other methods hand back
 * Flowables, Completables or a PagingSource from the DAOs for callers to subscribe to.
 */
package com.elvivik.socialcloud.sdk.social.data.community

import androidx.paging.PagingSource
import com.elvivik.socialcloud.sdk.api.social.community.query.AmityCommunitySortOption
import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunityFilter
import com.elvivik.socialcloud.sdk.model.social.feed.AmityFeedType
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.entity.CommunityEntity
import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.joda.time.DateTime

internal class CommunityLocalDataStore {

    fun getCommunityById(communityId: String): CommunityEntity? {
        // The lookup runs on the io scheduler, and `blockingAwait` holds the calling thread until
        // it finishes. If no row exists, `community` stays null and null is returned.
        var community: CommunityEntity? = null
        Completable.fromCallable {
            val entity = UserDatabase.get().communityDao().getByIdNow(communityId)
            if (entity != null) {
                community = entity
            }
        }
            .subscribeOn(Schedulers.io())
            .blockingAwait()
        return community
    }

    fun getCommunities(ids: List<String>): Flowable<List<CommunityEntity>> {
        val communityDao = UserDatabase.get().communityDao()
        return communityDao.observeByCommunityIds(ids)
            .map { entities ->
                // keep the order of the requested ids
                val orderById = ids.withIndex().associate { it.value to it.index }
                entities.sortedBy { orderById[it.communityId] }
            }
    }

    fun observeCommunity(communityId: String): Flowable<CommunityEntity> {
        return UserDatabase.get().communityDao().getByCommunityId(communityId)
    }

    fun saveCommunities(communities: List<CommunityEntity>): Completable {
        return Completable.fromAction {
            UserDatabase.get().communityDao().save(communities)
        }
    }

    fun deleteCommunity(communityId: String): Completable {
        return UserDatabase.get().communityDao().deleteByCommunityId(communityId)
    }

    fun getPostCount(targetId: String, feedType: AmityFeedType): Flowable<Int> {
        val feedDao = UserDatabase.get().feedDao()
        // Each emission of the feed row for this target and feed type, keyed by the type's
        // `apiKey`, is mapped to its post count.
        return feedDao.getCommunityFeed(targetId, feedType.apiKey)
            .map {
                it.postCount
            }
    }

    fun hasInLocal(communityId: String): Boolean {
        // Unlike `getCommunityById`, this queries on the calling thread with no scheduler switch.
        val communityDao = UserDatabase.get().communityDao()
        val entity = communityDao.getByIdNow(communityId)
        return entity != null
    }

    fun getCommunityPagingSource(
        keyword: String,
        categoryId: String,
        filter: AmityCommunityFilter,
        sortOption: AmityCommunitySortOption,
        isDeleted: Boolean?
    ): PagingSource<Int, CommunityEntity> = UserDatabase.get().communityPagingDao().getCommunityPagingSource(
        keyword = keyword, categoryId = categoryId, filter = filter, sortOption = sortOption, isDeleted = isDeleted
    )

    fun getLatestCommunity(
        categoryId: String,
        filter: AmityCommunityFilter,
        isDeleted: Boolean?,
        dynamicQueryStreamKeyCreator: DynamicQueryStreamKeyCreator,
        nonce: Int
    ): Flowable<CommunityEntity> {
        // The key creator is reduced to the `hashCode` of its map. It is passed together with the
        // nonce and the current time.
        return UserDatabase.get().communityDao().getLatestCommunity(
            categoryId,
            filter,
            isDeleted,
            dynamicQueryStreamKeyCreator.toMap().hashCode(),
            nonce,
            DateTime.now()
        )
    }
}
