/*
 * Feeds a keyword search over a channel's members into the dynamic query stream paging. Each page
 * comes from the server and is stored through ChannelMembershipQueryPersister. It is then recorded
 * as a token that links the page's user ids to this key creator under NONCE.
 * ChannelMembershipPagingDao reads rows back with the same NONCE and a key creator built from the
 * same arguments, so the two must stay in step. The remote store and persister return Rx3 types,
 * and these are bridged to the Rx2 types the base class expects.
 */
package com.elvivik.socialcloud.sdk.chat.data.channel.membership.paging

import co.amity.rxbridge.toRx2
import com.elvivik.socialcloud.sdk.chat.data.channel.membership.ChannelMembershipQueryPersister
import com.elvivik.socialcloud.sdk.chat.data.channel.membership.ChannelMembershipRemoteDataStore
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
 * Pages the members of a channel whose display name holds the keyword, in the server's order.
 */
internal class ChannelMemberSearchMediator(
    private val channelId: String,
    private val keyword: String,
    private val memberships: List<AmityMembershipType>,
    private val isMuted: Boolean?,
    private val roles: AmityRoles
) : DynamicQueryStreamMediator<ChannelMembershipEntity, ChannelMembershipQueryDto, AmityChannelMember>(
    NONCE, ChannelMembershipKeyCreator(channelId, memberships, isMuted, roles, null, keyword)
) {

    /**
     * Flowable.never() emits nothing and never completes, so this mediator supplies no live
     * updates; the results change only as pages are fetched and stored.
     */
    override fun provideReactorPublisher(): Flowable<AmityChannelMember> = Flowable.never()

    /**
     * The first page is asked for by size only; later pages go through getFetchByTokenRequest with
     * the server's token and no limit.
     */
    override fun getFirstPageRequest(pageSize: Int): Single<ChannelMembershipQueryDto> =
        getRequest(QueryOptionsRequestParams(limit = pageSize))

    override fun getFetchByTokenRequest(token: String): Single<ChannelMembershipQueryDto> =
        getRequest(QueryOptionsRequestParams(token = token))

    override fun persistResponse(dto: ChannelMembershipQueryDto): Completable =
        ChannelMembershipQueryPersister().persist(dto).toRx2()

    /**
     * Links the page's user ids, in the order the server returned them, to this query's key;
     * previous or next stays null when the response carries no token.
     */
    override fun convertResponseToQueryToken(dto: ChannelMembershipQueryDto) = QueryStreamQueryToken(
        dynamicQueryStreamKeyCreator, dto.token?.previous, dto.token?.next, dto.channelUsers.map { it.userId }
    )

    private fun getRequest(options: QueryOptionsRequestParams): Single<ChannelMembershipQueryDto> {
        // Muted is sent as one more membership value. With memberships [MEMBER] and isMuted true
        // the list becomes the MEMBER and MUTED apiKeys; with isMuted false or null nothing is
        // added, so a false filter reaches the server only through the local where clause.
        return ChannelMembershipRemoteDataStore().queryChannelMembers(
            channelId = channelId,
            keyword = keyword,
            roles = roles,
            memberships = memberships.map { it.apiKey } + listOfNotNull(AmityMembershipType.MUTED.apiKey.takeIf { isMuted == true }),
            options = options
        ).toRx2()
    }

    companion object {
        /**
         * Sets this stream apart from the channel list (101) and the member list (102);
         * ChannelMembershipPagingDao.getChannelMemberSearchPagingSource reads with this same
         * value.
         */
        const val NONCE = 103
    }
}
