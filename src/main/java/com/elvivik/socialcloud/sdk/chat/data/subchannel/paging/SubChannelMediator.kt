/*
 * Links sub-channel paging to the server and the database. The first page is fetched by limit and
 * later pages by token. Each response is saved through the list persister and turned into a query
 * token that records the page's sub-channel ids.
 */
package com.elvivik.socialcloud.sdk.chat.data.subchannel.paging

import co.amity.rxbridge.toRx2
import com.elvivik.socialcloud.sdk.chat.data.subchannel.SubChannelQueryPersister
import com.elvivik.socialcloud.sdk.chat.data.subchannel.SubChannelRemoteDataStore
import com.elvivik.socialcloud.sdk.chat.data.subchannel.SubChannelRepository
import com.elvivik.socialcloud.sdk.infra.retrofit.request.QueryOptionsRequestParams
import com.elvivik.socialcloud.sdk.model.chat.subchannel.AmitySubChannel
import com.syvavia.ekosdk.internal.SubChannelEntity
import com.syvavia.ekosdk.internal.api.dto.SubChannelListDto
import com.syvavia.ekosdk.internal.api.dto.SubChannelQueryDto
import com.syvavia.ekosdk.internal.mediator.DynamicQueryStreamMediator
import com.syvavia.ekosdk.internal.token.QueryStreamQueryToken
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * Pages the sub-channels of a channel; sub-channels that change join the list as they are cached.
 */
internal class SubChannelMediator(
    private val channelId: String,
    private val excludeMainSubChannel: Boolean,
    private val isDeleted: Boolean
) : DynamicQueryStreamMediator<SubChannelEntity, SubChannelQueryDto, AmitySubChannel>(
    NONCE, SubChannelKeyCreator(channelId, isDeleted)
) {

    /**
     * New cached sub-channels reach the list through the repository's latest-sub-channel stream,
     * converted to the RxJava 2 types the base class uses.
     */
    override fun provideReactorPublisher(): Flowable<AmitySubChannel> =
        SubChannelRepository().getLatestSubChannel(isDeleted, dynamicQueryStreamKeyCreator, nonce).toRx2()

    override fun getFirstPageRequest(pageSize: Int): Single<SubChannelQueryDto> = getRequest(QueryOptionsRequestParams(limit = pageSize))

    override fun getFetchByTokenRequest(token: String): Single<SubChannelQueryDto> = getRequest(QueryOptionsRequestParams(token = token))

    /**
     * The response is rewrapped as a list response so the same persister saves its users and
     * sub-channels.
     */
    override fun persistResponse(dto: SubChannelQueryDto): Completable =
        SubChannelQueryPersister().persist(SubChannelListDto(dto.subChannels, dto.users)).toRx2()

    /**
     * Missing token fields give a null previous or next token. Sub-channels with a null id are
     * dropped from the id list.
     */
    override fun convertResponseToQueryToken(dto: SubChannelQueryDto) = QueryStreamQueryToken(
        dynamicQueryStreamKeyCreator, dto.token?.previous, dto.token?.next, dto.subChannels.mapNotNull { it.subChannelId }
    )

    /**
     * The main sub-channel flag goes only to the server; the key creator is built without it.
     */
    private fun getRequest(options: QueryOptionsRequestParams): Single<SubChannelQueryDto> =
        SubChannelRemoteDataStore().querySubChannels(channelId, excludeMainSubChannel, isDeleted, options).toRx2()

    companion object {
        // The paging dao passes the same constant, so the mediator and the paging source share one
        // nonce.
        const val NONCE = 117
    }
}
