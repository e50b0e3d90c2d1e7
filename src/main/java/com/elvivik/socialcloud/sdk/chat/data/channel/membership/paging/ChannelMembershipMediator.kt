/*
 * Drives the channel member list through the dynamic query stream paging. Pages are fetched from
 * the server with the chosen sort and stored by ChannelMembershipQueryPersister. Each page is then
 * recorded as a token of user ids under this key creator and NONCE. Unlike the search mediator, it
 * supplies a reactor publisher, built from ChannelMembershipRepository.getLatestChannel. The key
 * creator gets sortOption.apiKey and no keyword, the same arguments
 * ChannelMembershipPagingDao.getChannelMembershipPagingSource uses when it reads the rows back.
 */
package com.elvivik.socialcloud.sdk.chat.data.channel.membership.paging

import co.amity.rxbridge.toRx2
import com.elvivik.socialcloud.sdk.api.chat.member.query.AmityChannelMembershipSortOption
import com.elvivik.socialcloud.sdk.chat.data.channel.membership.ChannelMembershipQueryPersister
import com.elvivik.socialcloud.sdk.chat.data.channel.membership.ChannelMembershipRemoteDataStore
import com.elvivik.socialcloud.sdk.chat.data.channel.membership.ChannelMembershipRepository
import com.elvivik.socialcloud.sdk.infra.retrofit.request.QueryOptionsRequestParams
import com.elvivik.socialcloud.sdk.model.chat.member.AmityChannelMember
import com.elvivik.socialcloud.sdk.model.chat.member.AmityMembershipType
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import com.syvavia.ekosdk.internal.api.dto.ChannelMembershipQueryDto
import com.syvavia.ekosdk.internal.entity.ChannelMembershipEntity
import com.syvavia.ekosdk.internal.mediator.DynamicQueryStreamMediator
import com.syvavia.ekosdk.internal.token.QueryStreamQueryToken
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * Pages the members of a channel; members that change join the list as they are cached.
 */
internal class ChannelMembershipMediator(
    private val channelId: String,
    private val memberships: List<AmityMembershipType>,
    private val isMuted: Boolean?,
    private val roles: AmityRoles,
    private val sortOption: AmityChannelMembershipSortOption
) : DynamicQueryStreamMediator<ChannelMembershipEntity, ChannelMembershipQueryDto, AmityChannelMember>(
    NONCE, ChannelMembershipKeyCreator(channelId, memberships, isMuted, roles, sortOption.apiKey, null)
) {

    /**
     * Passes this mediator's own key creator and nonce to the repository, then bridges the Rx3
     * stream to Rx2; this stream is how members changed in the cache reach the list.
     */
    override fun provideReactorPublisher(): Flowable<AmityChannelMember> = ChannelMembershipRepository()
        .getLatestChannel(channelId, roles, memberships, isMuted, dynamicQueryStreamKeyCreator, nonce)
        .toRx2()

    /**
     * The first page is asked for by size only; later pages carry just the server's token.
     */
    override fun getFirstPageRequest(pageSize: Int): Single<ChannelMembershipQueryDto> =
        getRequest(QueryOptionsRequestParams(limit = pageSize))

    override fun getFetchByTokenRequest(token: String): Single<ChannelMembershipQueryDto> =
        getRequest(QueryOptionsRequestParams(token = token))

    override fun persistResponse(dto: ChannelMembershipQueryDto): Completable =
        ChannelMembershipQueryPersister().persist(dto).toRx2()

    /**
     * Links the page's user ids, in response order, to this query's key; previous or next stays
     * null when the response has no token.
     */
    override fun convertResponseToQueryToken(dto: ChannelMembershipQueryDto) = QueryStreamQueryToken(
        dynamicQueryStreamKeyCreator, dto.token?.previous, dto.token?.next, dto.channelUsers.map { it.userId }
    )

    private fun getRequest(options: QueryOptionsRequestParams): Single<ChannelMembershipQueryDto> {
        // Muted is sent as an extra membership value: with no memberships and isMuted true, only
        // the MUTED apiKey is sent. The sort goes to the server as its apiKey, so server order and
        // the local createdAt order must agree.
        return ChannelMembershipRemoteDataStore().queryChannelMembers(
            channelId = channelId,
            roles = roles,
            memberships = memberships.map { it.apiKey } + listOfNotNull(AmityMembershipType.MUTED.apiKey.takeIf { isMuted == true }),
            sortBy = sortOption.apiKey,
            options = options
        ).toRx2()
    }

    companion object {
        /**
         * Must match the nonce ChannelMembershipPagingDao passes for the member list, or the read
         * side looks for tokens under a different nonce.
         */
        const val NONCE = 102
    }
}
