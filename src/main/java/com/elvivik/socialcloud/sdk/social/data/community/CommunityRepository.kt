/*
 * Coordinates the remote store, the query persister and the local store for communities. Each
 * write or fetch goes to the server, the returned CommunityListQueryDto is saved to the cache, and
 * results are then read back from the cache and mapped to AmityCommunity. Callers therefore see
 * the cached form, and the Flowable methods keep emitting as the cache changes. The class holds no
 * state; every call builds fresh store, persister and mapper objects.
 */
package com.elvivik.socialcloud.sdk.social.data.community

import androidx.paging.PagingConfig
import androidx.paging.PagingData
import co.amity.rxbridge.toRx3
import com.elvivik.socialcloud.sdk.api.social.community.query.AmityCommunitySortOption
import com.elvivik.socialcloud.sdk.infra.retrofit.request.QueryOptionsRequestParams
import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunity
import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunityFilter
import com.elvivik.socialcloud.sdk.model.social.feed.AmityFeedType
import com.elvivik.socialcloud.sdk.social.data.community.paging.CommunityMediator
import com.google.gson.JsonObject
import com.syvavia.ekosdk.internal.api.dto.CommunityListQueryDto
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagerCreator
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

internal class CommunityRepository {

    fun createCommunity(
        displayName: String,
        description: String?,
        categoryIds: List<String>?,
        isPublic: Boolean?,
        metadata: JsonObject?,
        userIds: List<String>?,
        avatarFileId: String?,
        needApprovalOnPostCreation: Boolean?,
        onlyAdminCanPost: Boolean?
    ): Single<AmityCommunity> {
        // The response is persisted before the community is read back, so the returned model is
        // the cached row, not the raw response.
        return CommunityRemoteDataStore()
            .createCommunity(displayName, description, categoryIds, isPublic, metadata, userIds, avatarFileId, needApprovalOnPostCreation, onlyAdminCanPost)
            .flatMap(::persistAndGetFirst)
    }

    fun updateCommunity(
        communityId: String,
        displayName: String?,
        description: String?,
        categoryIds: List<String>?,
        isPublic: Boolean?,
        metadata: JsonObject?,
        avatarFileId: String?,
        needApprovalOnPostCreation: Boolean?,
        onlyAdminCanPost: Boolean?
    ): Single<AmityCommunity> {
        return CommunityRemoteDataStore()
            .updateCommunity(communityId, displayName, description, categoryIds, isPublic, metadata, avatarFileId, needApprovalOnPostCreation, onlyAdminCanPost)
            .flatMap(::persistAndGetFirst)
    }

    /**
     * The join result is only persisted, not returned; anyone observing the community picks up the
     * change from the cache.
     */
    fun joinCommunity(communityId: String): Completable =
        CommunityRemoteDataStore().joinCommunity(communityId).flatMapCompletable { CommunityQueryPersister().persist(it) }

    fun leaveCommunity(communityId: String): Completable =
        CommunityRemoteDataStore().leaveCommunity(communityId).flatMapCompletable { CommunityQueryPersister().persist(it) }

    /**
     * The community as the server has it, then again on each change in the cache.
     */
    fun getCommunity(communityId: String): Flowable<AmityCommunity> {
        // andThen subscribes to the cache only after the persist completes, so the first emission
        // already holds the server copy; a failed fetch ends the stream with that error and emits
        // no cached value.
        return CommunityRemoteDataStore().getCommunity(communityId)
            .flatMapCompletable { CommunityQueryPersister().persist(it) }
            .andThen(CommunityLocalDataStore().observeCommunity(communityId))
            .map { CommunityModelMapper().map(it) }
    }

    fun getPostCount(communityId: String, feedType: AmityFeedType): Flowable<Int> =
        CommunityLocalDataStore().getPostCount(communityId, feedType)

    /**
     * The community stays cached, marked deleted.
     */
    fun deleteCommunity(communityId: String): Completable {
        // Only a successful deletion response touches the cache; an unsuccessful one completes
        // without error and leaves the cache as it was.
        return CommunityRemoteDataStore().deleteCommunity(communityId)
            .flatMapCompletable { if (it.isSuccess) CommunityLocalDataStore().deleteCommunity(communityId) else Completable.complete() }
    }

    fun getCommunityPagingData(
        keyword: String,
        categoryId: String,
        filter: AmityCommunityFilter,
        sortBy: AmityCommunitySortOption,
        isDeleted: Boolean?
    ): Flowable<PagingData<AmityCommunity>> {
        // The mediator and the paging source are built from the same five filter arguments, so
        // what the mediator fetches and what the source reads describe the same query.
        return DynamicQueryStreamPagerCreator(
            pagingConfig = PagingConfig(pageSize = DEFAULT_PAGE_SIZE, enablePlaceholders = false),
            dynamicQueryStreamMediator = CommunityMediator(keyword, categoryId, filter, sortBy, isDeleted),
            pagingSourceFactory = { CommunityLocalDataStore().getCommunityPagingSource(keyword, categoryId, filter, sortBy, isDeleted) },
            modelMapper = CommunityModelMapper()
        ).create().toRx3()
    }

    /**
     * Recommended and trending lists fetch a single page of up to DEFAULT_PAGE_SIZE with no token;
     * no later page is requested.
     */
    fun getRecommendedCommunities(): Flowable<List<AmityCommunity>> = getList(
        CommunityRemoteDataStore().getRecommendedCommunities(QueryOptionsRequestParams(limit = DEFAULT_PAGE_SIZE))
    )

    fun getTrendingCommunities(): Flowable<List<AmityCommunity>> = getList(
        CommunityRemoteDataStore().getTrendingCommunities(QueryOptionsRequestParams(limit = DEFAULT_PAGE_SIZE))
    )

    /**
     * The communities of the response in its order, again on each change in the cache.
     */
    private fun getList(request: Single<CommunityListQueryDto>): Flowable<List<AmityCommunity>> {
        // Each community in the response must carry an id, because the ids are read off the
        // response to select the cached rows.
        return request.flatMapPublisher { dto ->
            CommunityQueryPersister().persist(dto)
                .andThen(CommunityLocalDataStore().getCommunities(dto.communities.map { it.communityId!! }))
        }.map { list -> list.map { CommunityModelMapper().map(it) } }
    }

    private fun persistAndGetFirst(dto: CommunityListQueryDto): Single<AmityCommunity> {
        // fromCallable defers the cache read until the persist finishes; an eager read would look
        // up the row before it is written.
        return CommunityQueryPersister().persist(dto).andThen(Single.fromCallable {
            // Uses the first community of the response: an empty list throws
            // NoSuchElementException and a missing cached row throws NullPointerException, and
            // fromCallable emits either as the Single's error.
            CommunityModelMapper().map(CommunityLocalDataStore().getCommunityById(dto.communities.first().communityId!!)!!)
        })
    }

    companion object {
        /**
         * Page size for paged queries and for the single-page recommended and trending requests.
         */
        private const val DEFAULT_PAGE_SIZE = 20
    }
}
