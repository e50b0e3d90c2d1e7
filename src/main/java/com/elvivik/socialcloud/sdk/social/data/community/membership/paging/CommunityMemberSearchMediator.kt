/*
 * Fetches pages of a member search for one community and hands them to the base paging mediator.
 * The mediator persists each response and turns it into a query token of user ids. Its key carries
 * the keyword and no sort. With NONCE it matches what CommunityMemberSearchPagingDao builds, which
 * reads the same rows back. Unlike the member query, memberships may be null here.
 */
package com.elvivik.socialcloud.sdk.social.data.community.membership.paging

import co.amity.rxbridge.toRx2
import com.elvivik.socialcloud.sdk.infra.retrofit.request.QueryOptionsRequestParams
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import com.elvivik.socialcloud.sdk.model.social.member.AmityCommunityMember
import com.elvivik.socialcloud.sdk.model.social.member.AmityCommunityMembership
import com.elvivik.socialcloud.sdk.social.data.community.CommunityQueryPersister
import com.elvivik.socialcloud.sdk.social.data.community.membership.CommunityMembershipRemoteDataStore
import com.syvavia.ekosdk.internal.api.dto.CommunityListQueryDto
import com.syvavia.ekosdk.internal.entity.CommunityMembershipEntity
import com.syvavia.ekosdk.internal.mediator.DynamicQueryStreamMediator
import com.syvavia.ekosdk.internal.token.QueryStreamQueryToken
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * Pages the members of a community whose display name holds the keyword.
 */
internal class CommunityMemberSearchMediator(
    private val communityId: String,
    private val roles: AmityRoles,
    private val memberships: List<AmityCommunityMembership>?,
    private val keyword: String
) : DynamicQueryStreamMediator<CommunityMembershipEntity, CommunityListQueryDto, AmityCommunityMember>(
    NONCE, CommunityMembershipKeyCreator(communityId, roles, memberships, null, keyword)
) {

    /**
     * Flowable.never emits nothing and never completes, so search results change only as pages are
     * fetched, not as members change in the cache.
     */
    override fun provideReactorPublisher(): Flowable<AmityCommunityMember> = Flowable.never()

    /**
     * Only the first request sets a page size; later ones carry just the token.
     */
    override fun getFirstPageRequest(pageSize: Int): Single<CommunityListQueryDto> =
        getRequest(QueryOptionsRequestParams(limit = pageSize))

    override fun getFetchByTokenRequest(token: String): Single<CommunityListQueryDto> =
        getRequest(QueryOptionsRequestParams(token = token))

    override fun persistResponse(dto: CommunityListQueryDto): Completable = CommunityQueryPersister().persist(dto).toRx2()

    /**
     * Each member must carry a userId; a null one throws while the page is converted.
     */
    override fun convertResponseToQueryToken(dto: CommunityListQueryDto) = QueryStreamQueryToken(
        dynamicQueryStreamKeyCreator, dto.token?.previous, dto.token?.next, dto.communityUsers.map { it.userId!! }
    )

    /**
     * A null memberships list stays null here rather than becoming an empty list.
     */
    private fun getRequest(options: QueryOptionsRequestParams): Single<CommunityListQueryDto> {
        return CommunityMembershipRemoteDataStore().searchCommunityUsers(
            communityId = communityId,
            keyword = keyword,
            memberships = memberships?.map { it.value },
            roles = roles,
            options = options
        ).toRx2()
    }

    companion object {
        /**
         * CommunityMemberSearchPagingDao reads this constant, so both sides use the same value.
         */
        const val NONCE = 108
    }
}
