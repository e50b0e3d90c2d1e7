/*
 * Bridges the community member list between the server and the cache for a paging pipeline. The
 * base mediator calls the page requests, stores each response through persistResponse and turns it
 * into a query token holding the returned user ids. The key is built from the community, roles,
 * memberships and sort. The mediator uses RxJava 2 types, so results from the RxJava 3 stores go
 * through toRx2. CommunityMembersPagingDao builds the same key with this NONCE to read the rows
 * back.
 */
package com.elvivik.socialcloud.sdk.social.data.community.membership.paging

import co.amity.rxbridge.toRx2
import com.elvivik.socialcloud.sdk.api.social.member.query.AmityCommunityMembershipSortOption
import com.elvivik.socialcloud.sdk.infra.retrofit.request.QueryOptionsRequestParams
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import com.elvivik.socialcloud.sdk.model.social.member.AmityCommunityMember
import com.elvivik.socialcloud.sdk.model.social.member.AmityCommunityMembership
import com.elvivik.socialcloud.sdk.social.data.community.CommunityQueryPersister
import com.elvivik.socialcloud.sdk.social.data.community.membership.CommunityMembershipRemoteDataStore
import com.elvivik.socialcloud.sdk.social.data.community.membership.CommunityMembershipRepository
import com.syvavia.ekosdk.internal.api.dto.CommunityListQueryDto
import com.syvavia.ekosdk.internal.entity.CommunityMembershipEntity
import com.syvavia.ekosdk.internal.mediator.DynamicQueryStreamMediator
import com.syvavia.ekosdk.internal.token.QueryStreamQueryToken
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * Pages the members of a community; members that change join the list as they are cached.
 */
internal class CommunityMemberQueryMediator(
    private val communityId: String,
    private val roles: AmityRoles,
    private val memberships: List<AmityCommunityMembership>,
    private val sortBy: AmityCommunityMembershipSortOption
) : DynamicQueryStreamMediator<CommunityMembershipEntity, CommunityListQueryDto, AmityCommunityMember>(
    NONCE, CommunityMembershipKeyCreator(communityId, roles, memberships, sortBy.apiKey, null)
) {

    /**
     * The repository receives the same key creator and nonce as the pages, so it can relate
     * changed members to this query.
     */
    override fun provideReactorPublisher(): Flowable<AmityCommunityMember> = CommunityMembershipRepository()
        .getLatestCommunityMember(communityId, roles, memberships, dynamicQueryStreamKeyCreator, nonce)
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
     * previous and next may be null when the response has none. Each member must carry a userId,
     * which is the key column the paging DAO reads by; a null one throws.
     */
    override fun convertResponseToQueryToken(dto: CommunityListQueryDto) = QueryStreamQueryToken(
        dynamicQueryStreamKeyCreator, dto.token?.previous, dto.token?.next, dto.communityUsers.map { it.userId!! }
    )

    /**
     * Memberships are sent as their string values and the sort as its apiKey, the same values the
     * key creator records.
     */
    private fun getRequest(options: QueryOptionsRequestParams): Single<CommunityListQueryDto> {
        return CommunityMembershipRemoteDataStore().queryCommunityUsers(
            communityId = communityId,
            roles = roles,
            memberships = memberships.map { it.value },
            sortBy = sortBy.apiKey,
            options = options
        ).toRx2()
    }

    companion object {
        /**
         * CommunityMembersPagingDao reads this constant directly, so the side that stores this
         * query's rows and the side that reads them share one value.
         */
        const val NONCE = 107
    }
}
