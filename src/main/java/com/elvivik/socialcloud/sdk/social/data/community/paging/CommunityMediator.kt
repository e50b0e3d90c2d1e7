/*
 * Connects community queries to the paging pipeline. The base mediator requests the first page by
 * size and later pages by token, persists each response through CommunityQueryPersister, and turns
 * it into a query token of community ids under this query's key. provideReactorPublisher feeds
 * communities changed in the cache into the stream. The mediator returns RxJava 2 types while the
 * stores use RxJava 3, hence the toRx2 calls.
 */
package com.elvivik.socialcloud.sdk.social.data.community.paging

import co.amity.rxbridge.toRx2
import com.elvivik.socialcloud.sdk.api.social.community.query.AmityCommunitySortOption
import com.elvivik.socialcloud.sdk.infra.retrofit.request.QueryOptionsRequestParams
import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunity
import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunityFilter
import com.elvivik.socialcloud.sdk.social.data.community.CommunityLocalDataStore
import com.elvivik.socialcloud.sdk.social.data.community.CommunityModelMapper
import com.elvivik.socialcloud.sdk.social.data.community.CommunityQueryPersister
import com.elvivik.socialcloud.sdk.social.data.community.CommunityRemoteDataStore
import com.syvavia.ekosdk.internal.api.dto.CommunityListQueryDto
import com.syvavia.ekosdk.internal.entity.CommunityEntity
import com.syvavia.ekosdk.internal.mediator.DynamicQueryStreamMediator
import com.syvavia.ekosdk.internal.token.QueryStreamQueryToken
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * Pages the communities of a query; nonce 109 and CommunityKeyCreator must match
 * CommunityPagingDao.
 */
internal class CommunityMediator(
    private val keyword: String,
    private val categoryId: String,
    private val filter: AmityCommunityFilter,
    private val sortOption: AmityCommunitySortOption,
    private val isDeleted: Boolean?
) : DynamicQueryStreamMediator<CommunityEntity, CommunityListQueryDto, AmityCommunity>(
    109, CommunityKeyCreator(keyword, categoryId, filter, sortOption, isDeleted)
) {

    /**
     * Only categoryId, filter and isDeleted are passed to the cache watcher directly; keyword and
     * sort reach it only inside the key creator.
     */
    override fun provideReactorPublisher(): Flowable<AmityCommunity> = CommunityLocalDataStore()
        .getLatestCommunity(categoryId, filter, isDeleted, dynamicQueryStreamKeyCreator, nonce)
        .map { CommunityModelMapper().map(it) }
        .toRx2()

    /**
     * Only the first page sets a size.
     */
    override fun getFirstPageRequest(pageSize: Int): Single<CommunityListQueryDto> =
        getRequest(QueryOptionsRequestParams(limit = pageSize))

    /**
     * Later pages send only the token, with no limit.
     */
    override fun getFetchByTokenRequest(token: String): Single<CommunityListQueryDto> =
        getRequest(QueryOptionsRequestParams(token = token))

    override fun persistResponse(dto: CommunityListQueryDto): Completable = CommunityQueryPersister().persist(dto).toRx2()

    /**
     * Tokens may be null when the response has none, and each community must carry an id; a null
     * id throws here.
     */
    override fun convertResponseToQueryToken(dto: CommunityListQueryDto) = QueryStreamQueryToken(
        dynamicQueryStreamKeyCreator, dto.token?.previous, dto.token?.next, dto.communities.map { it.communityId!! }
    )

    /**
     * An empty keyword or category becomes null and is left out of the request, just as the key
     * creator adds no condition for them.
     */
    private fun getRequest(options: QueryOptionsRequestParams): Single<CommunityListQueryDto> {
        return CommunityRemoteDataStore().queryCommunities(
            keyword = keyword.ifEmpty { null },
            categoryId = categoryId.ifEmpty { null },
            filter = filter.apiKey,
            sortBy = sortOption.apiKey,
            isDeleted = isDeleted,
            options = options
        ).toRx2()
    }
}
