/*
 * Pages a sub-channel's message query between the server and the local cache. The first-page
 * request may first seed paging ids from messages cached around a given message. Every response is
 * persisted, along with read markers, and then turned into a query token that records the page's
 * ids and next/previous cursors under a key built from the same filter values. A separate stream
 * of latest messages is exposed, but it is held back until the newest end of the list has been
 * paged in.
 */
package com.elvivik.socialcloud.sdk.chat.data.message.paging

import co.amity.rxbridge.toRx2

import com.elvivik.socialcloud.sdk.api.chat.message.query.AmityMessageQuerySortOption
import com.elvivik.socialcloud.sdk.chat.data.marker.message.MessageMarkerRepository
import com.elvivik.socialcloud.sdk.chat.data.message.MessageLocalDataStore
import com.elvivik.socialcloud.sdk.chat.data.message.MessageQueryPersister
import com.elvivik.socialcloud.sdk.chat.data.message.MessageRemoteDataStore
import com.elvivik.socialcloud.sdk.chat.data.message.MessageRepository
import com.elvivik.socialcloud.sdk.model.chat.message.AmityMessage
import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.syvavia.ekosdk.internal.EkoMessageEntity
import com.syvavia.ekosdk.internal.api.dto.MessageQueryDto
import com.syvavia.ekosdk.internal.mediator.DynamicQueryStreamMediator
import com.syvavia.ekosdk.internal.token.DynamicQueryStreamQueryToken

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.rxjava3.core.Completable

/**
 * The constructor values are passed both to MessageKeyCreator and to every remote request, so
 * stored ids and fetched pages refer to the same query; nonce 118 must match the value
 * MessagePagingDao uses to read them back.
 */
internal class MessageMediator(private val subChannelId: String,
                               private val isFilterByParentId: Boolean,
                               private val parentId: String?,
                               private val includingTags: AmityTags,
                               private val excludingTags: AmityTags,
                               private val isDeleted: Boolean?,
                               private val sortOption: AmityMessageQuerySortOption,
                               private val type: String?,
                               private val aroundMessageId: String?,
                               private val uniqueId: String? = null) :
        DynamicQueryStreamMediator<EkoMessageEntity, MessageQueryDto, AmityMessage>(
                nonce = 118,
                dynamicQueryStreamKeyCreator = MessageKeyCreator(subChannelId,
                        isFilterByParentId,
                        parentId,
                        includingTags,
                        excludingTags,
                        isDeleted,
                        sortOption,
                        type,
                        aroundMessageId,
                        uniqueId)) {

    /**
     * With no aroundMessageId this completes at once; otherwise each cached id found around that
     * message is inserted as a paging id before any network request is built.
     */
    private fun initializeCache(): Completable {
        return if (aroundMessageId == null) {
            Completable.complete()
        } else {
            MessageRepository()
                    .findCacheAroundMessageId(aroundMessageId)
                    .flatMapCompletable { ids -> Completable.fromCallable { ids.forEach { id -> insertPagingIds(id) } } }
        }
    }

    override fun forceRefresh(): Boolean = true

    /**
     * FIRST_CREATED lists oldest first, so the newest messages sit on the last page: hasNextPage()
     * false gives true. LAST_CREATED lists newest first, so hasPreviousPage() false decides
     * instead.
     */
    private fun hasLoadedHighestPage(): Boolean {
        return sortOption == AmityMessageQuerySortOption.FIRST_CREATED && !hasNextPage()
                || sortOption == AmityMessageQuerySortOption.LAST_CREATED && !hasPreviousPage()
    }

    /**
     * skipWhile only checks the condition until the first item passes; after that, every later
     * message is emitted.
     */
    override fun provideReactorPublisher(): Flowable<AmityMessage> {
        // Hold back new-message updates until the page with the newest messages has been loaded
        return MessageRepository().getLatestMessage(subChannelId,
                isFilterByParentId,
                parentId,
                includingTags,
                excludingTags,
                isDeleted,
                type,
                dynamicQueryStreamKeyCreator,
                nonce)
                .skipWhile { !hasLoadedHighestPage() }.toRx2()
    }

    override fun getFirstPageRequest(pageSize: Int): Single<MessageQueryDto> {
        // Single.defer postpones building the request until cache seeding has completed.
        return initializeCache().toRx2().andThen(Single.defer { getRequest(limit = pageSize) })
    }


    /**
     * Later pages send the same filters with the token but no limit.
     */
    override fun getFetchByTokenRequest(token: String): Single<MessageQueryDto> {
        return getRequest(token = token)
    }

    /**
     * Read markers for the page are fetched before the messages are persisted; an empty page skips
     * that call, and marker errors are swallowed so they cannot block persistence.
     */
    override fun persistResponse(dto: MessageQueryDto): io.reactivex.Completable {
        val saveMessageReadStatusCompletable = dto.messages.map { it.messageId }
                .let { messageIds ->
                    if (messageIds.isEmpty()) {
                        Completable.complete()
                    } else {
                        MessageMarkerRepository()
                                .fetchMessageMarker(messageIds)
                                .onErrorComplete()
                    }
                }
        return saveMessageReadStatusCompletable
                .andThen(MessageQueryPersister().persist(dto))
                .toRx2()
    }

    override fun convertResponseToQueryToken(dto: MessageQueryDto): DynamicQueryStreamQueryToken {
        // Each id is swapped for the locally stored unique id when one exists, falling back to the
        // server messageId; a null message list yields an empty id list.
        val messageIds = dto.messages?.map {
            MessageLocalDataStore().getMessageUniqueId(it.messageId) ?: it.messageId
        } ?: emptyList()
        return DynamicQueryStreamQueryToken(
                dynamicQueryStreamKeyCreator = dynamicQueryStreamKeyCreator,
                next = dto.token?.next,
                previous = dto.token?.previous,
                queryIds = messageIds)
    }

    /**
     * Only the first page passes a limit and only later pages pass a token; the sort option is
     * sent as its apiKey.
     */
    private fun getRequest(limit: Int? = null, token: String? = null): Single<MessageQueryDto> {
        return MessageRemoteDataStore().queryMessages(
                subChannelId = subChannelId,
                isFilterByParentId = isFilterByParentId,
                parentId = parentId,
                isDeleted = isDeleted,
                includingTags = includingTags,
                excludingTags = excludingTags,
                type = type,
                aroundMessageId = aroundMessageId,
                limit = limit,
                orderBy = sortOption.apiKey,
                token = token)
                .toRx2()
    }
}
