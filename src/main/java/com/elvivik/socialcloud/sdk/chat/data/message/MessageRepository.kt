/*
 * Reads cached messages as a paged stream, plain observed lists, the latest matching message, or
 * the ids around a message. Every entity is mapped to the public model on the way out, and paged
 * items also pass through the composer use case.
 */
package com.elvivik.socialcloud.sdk.chat.data.message

import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.map
import co.amity.rxbridge.toRx3
import com.elvivik.socialcloud.sdk.api.chat.message.query.AmityMessageQuerySortOption
import com.elvivik.socialcloud.sdk.chat.data.message.paging.MessageMediator
import com.elvivik.socialcloud.sdk.chat.domain.message.MessageComposerUseCase
import com.elvivik.socialcloud.sdk.model.chat.message.AmityMessage
import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagerCreator
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import org.joda.time.DateTime
import com.syvavia.ekosdk.internal.paging.PagingExecutor

internal class MessageRepository {

    fun observeLatestMessage(subChannelId: String, isDeleted: Boolean?): Flowable<AmityMessage> =
        UserDatabase.get().messageDao().getLatestMessage(subChannelId, isDeleted).map { MessageModelMapper().map(it) }

    fun getMessagePagingData(
        subChannelId: String,
        isFilterByParentId: Boolean,
        parentId: String?,
        includingTags: AmityTags,
        excludingTags: AmityTags,
        isDeleted: Boolean?,
        aroundMessageId: String?,
        sortOption: AmityMessageQuerySortOption,
        type: AmityMessage.DataType?
    ): Flowable<PagingData<AmityMessage>> {
        // Pages hold 20 items with no placeholders. The mediator and the paging source get the
        // same nine arguments in the same order, so a change to one call must be made to the
        // other, or the server pages and the cached rows will describe different lists. The source
        // factory is a lambda because paging asks it for a fresh source after each invalidation.
        // Each item is then composed on the paging executor.
        return DynamicQueryStreamPagerCreator(
            pagingConfig = PagingConfig(pageSize = 20, enablePlaceholders = false),
            dynamicQueryStreamMediator = MessageMediator(
                subChannelId, isFilterByParentId, parentId, includingTags, excludingTags,
                isDeleted, sortOption, type?.apiKey, aroundMessageId
            ),
            pagingSourceFactory = {
                UserDatabase.get().messagePagingDao().getMessagePagingSource(
                    subChannelId, isFilterByParentId, parentId, includingTags, excludingTags,
                    isDeleted, sortOption, type?.apiKey, aroundMessageId
                )
            },
            modelMapper = MessageModelMapper()
        ).create().toRx3()
            .map { pagingData -> pagingData.map(PagingExecutor) { MessageComposerUseCase().execute(it) } }
    }

    /**
     * The type becomes a list so the dao always gets one: null gives [] and "text" gives ["text"].
     */
    fun observeMessages(
        subChannelId: String,
        isFilterByParentId: Boolean,
        parentId: String?,
        includingTags: AmityTags,
        excludingTags: AmityTags,
        isDeleted: Boolean?,
        type: String?,
        sortOption: AmityMessageQuerySortOption
    ): Flowable<List<AmityMessage>> =
        UserDatabase.get().messageDao().observeMessages(
            subChannelId, isFilterByParentId, parentId, includingTags, excludingTags, isDeleted, listOfNotNull(type), sortOption
        ).map { list -> list.map { MessageModelMapper().map(it) } }

    /**
     * Tags go as arrays and the key creator as the hash of its map. The current time is read once,
     * when this method runs, not on each emission.
     */
    fun getLatestMessage(
        subChannelId: String,
        isFilterByParentId: Boolean,
        parentId: String?,
        includingTags: AmityTags,
        excludingTags: AmityTags,
        isDeleted: Boolean?,
        type: String?,
        dynamicQueryStreamKeyCreator: DynamicQueryStreamKeyCreator,
        nonce: Int
    ): Flowable<AmityMessage> =
        UserDatabase.get().messageDao().getLatestMessage(
            subChannelId, isFilterByParentId, parentId,
            includingTags.toTypedArray(), excludingTags.toTypedArray(), isDeleted, listOfNotNull(type),
            dynamicQueryStreamKeyCreator.toMap().hashCode(), nonce, DateTime.now()
        ).map { MessageModelMapper().map(it) }

    /**
     * The unique ids of the cached messages around the given one, oldest first, with it in the
     * middle when it is cached.
     */
    fun findCacheAroundMessageId(messageId: String): Single<List<String>> = Single.fromCallable {
        // All three reads run as separate queries on the subscribing thread, when the Single is
        // subscribed.
        val dao = UserDatabase.get().messageDao()
        // Say the earlier rows come back as [m3, m2, m1], m4 is cached, and the later rows are
        // [m5, m6]. The result is then [m1, m2, m3, m4, m5, m6]. If m4 is not cached, only the two
        // sides remain.
        dao.getCacheBeforeMessageId(messageId).reversed().map { it.uniqueId } +
                listOfNotNull(dao.getUniqueIdByMessageId(messageId)) +
                dao.getCacheAfterMessageId(messageId).map { it.uniqueId }
    }

    /**
     * Writes at once on the caller's thread, with no Completable to defer it.
     */
    fun updateMarkerHash(messageId: String, hash: Int) {
        UserDatabase.get().messageDao().updateMarkerHash(messageId, hash)
    }
}
