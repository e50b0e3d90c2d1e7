/*
 * Connects a channel query to the dynamic query stream paging. Requests go to
 * ChannelRemoteDataStore.queryChannels, and each response is stored by ChannelQueryPersister. Each
 * page then becomes a token linking its channel ids, in response order, to keyCreator under NONCE.
 * The key creator is passed in rather than built here, and its filter is separate from the filter
 * string sent to the server, so nothing here checks that the two describe the same query.
 */
package com.elvivik.socialcloud.sdk.chat.data.channel.paging

import co.amity.rxbridge.toRx2
import com.elvivik.socialcloud.sdk.api.chat.channel.query.AmityChannelSortOption
import com.elvivik.socialcloud.sdk.chat.data.channel.ChannelQueryPersister
import com.elvivik.socialcloud.sdk.chat.data.channel.ChannelRemoteDataStore
import com.elvivik.socialcloud.sdk.infra.retrofit.request.QueryOptionsRequestParams
import com.elvivik.socialcloud.sdk.model.chat.channel.AmityChannel
import com.syvavia.ekosdk.internal.api.dto.ChannelQueryDto
import com.syvavia.ekosdk.internal.entity.ChannelEntity
import com.syvavia.ekosdk.internal.mediator.DynamicQueryStreamMediator
import com.syvavia.ekosdk.internal.token.QueryStreamQueryToken
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * Pages the channels of a query.
 */
internal class ChannelMediator(
    private val keyCreator: ChannelKeyCreator,
    private val types: List<AmityChannel.Type>,
    private val filter: String,
    private val includingTags: List<String>,
    private val excludingTags: List<String>,
    private val isDeleted: Boolean?,
    private val sortOption: AmityChannelSortOption
) : DynamicQueryStreamMediator<ChannelEntity, ChannelQueryDto, AmityChannel>(NONCE, keyCreator) {

    /**
     * Flowable.never() emits nothing, so the channel list changes only as pages are fetched and
     * stored.
     */
    override fun provideReactorPublisher(): Flowable<AmityChannel> = Flowable.never()

    /**
     * The first page is asked for by size only; getFetchByTokenRequest sends just the token.
     */
    override fun getFirstPageRequest(pageSize: Int): Single<ChannelQueryDto> = getRequest(QueryOptionsRequestParams(limit = pageSize))

    override fun getFetchByTokenRequest(token: String): Single<ChannelQueryDto> = getRequest(QueryOptionsRequestParams(token = token))

    override fun persistResponse(dto: ChannelQueryDto): Completable = ChannelQueryPersister().persist(dto).toRx2()

    /**
     * previous and next stay null when the response carries no token.
     */
    override fun convertResponseToQueryToken(dto: ChannelQueryDto) = QueryStreamQueryToken(
        dynamicQueryStreamKeyCreator, dto.token?.previous, dto.token?.next, dto.channels.map { it.channelId }
    )

    private fun getRequest(options: QueryOptionsRequestParams): Single<ChannelQueryDto> {
        // filter is sent as the string it was given; types and sortOption are sent as apiKey
        // strings.
        return ChannelRemoteDataStore().queryChannels(
            types = types.map { it.apiKey },
            filter = filter,
            includingTags = includingTags,
            excludingTags = excludingTags,
            isDeleted = isDeleted,
            sortBy = sortOption.apiKey,
            options = options
        ).toRx2()
    }

    companion object {
        /**
         * ChannelPagingDao reads with ChannelMediator.NONCE, so the tokens this mediator stores
         * are the ones it looks up.
         */
        const val NONCE = 101
    }
}
