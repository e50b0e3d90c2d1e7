/*
 * Builds a live list of a sub-channel's messages, filtered by parent, tags, deletion state and
 * data type and ordered by a sort option. execute gets its source from getDataSource, composes
 * every message, and then applies its own deletion filter. A check on ids and hasMore decides
 * whether the repository is observed at all.
 */
package com.syvavia.ekosdk.internal.usecase.message

import com.elvivik.socialcloud.sdk.api.chat.message.query.AmityMessageQuerySortOption
import com.elvivik.socialcloud.sdk.chat.data.message.MessageRepository
import com.elvivik.socialcloud.sdk.chat.domain.message.MessageComposerUseCase
import com.elvivik.socialcloud.sdk.model.chat.message.AmityMessage
import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import io.reactivex.rxjava3.core.Flowable

internal class MessageManualQueryUseCase {

    /**
     * ids and hasMore only decide whether the stream waits, and the id values are never used to
     * pick messages.
     */
    fun execute(
        subChannelId: String,
        parentId: String?,
        isFilterByParentId: Boolean,
        isDeleted: Boolean?,
        includingTags: AmityTags,
        excludingTags: AmityTags,
        type: AmityMessage.DataType?,
        ids: List<String>,
        sortOption: AmityMessageQuerySortOption,
        hasMore: Boolean
    ): Flowable<List<AmityMessage>> {
        return getDataSource(
            subChannelId,
            parentId,
            isFilterByParentId,
            isDeleted,
            includingTags,
            excludingTags,
            type,
            sortOption,
            ids,
            hasMore
        )
            .map { list -> list.map { message -> MessageComposerUseCase().execute(message) } }
            .map { list ->
                if (isDeleted == null) {
                    list
                } else {
                    // With isDeleted set, only messages whose isDeleted() equals it are kept. For
                    // example, false drops deleted messages even if the repository returned some.
                    list.filter { it.isDeleted() == isDeleted }
                }
            }
    }

    // With no ids yet and more pages pending, emit nothing until data arrives
    private fun getDataSource(
        subChannelId: String,
        parentId: String?,
        isFilterByParentId: Boolean,
        isDeleted: Boolean?,
        includingTags: AmityTags,
        excludingTags: AmityTags,
        type: AmityMessage.DataType?,
        sortOption: AmityMessageQuerySortOption,
        ids: List<String>,
        hasMore: Boolean,
    ): Flowable<List<AmityMessage>> =
        if (ids.isEmpty() && hasMore) {
            // Flowable.never neither emits nor completes, so this subscription gets no list at
            // all.
            Flowable.never()
        } else {
            observeLocalMessages(subChannelId, parentId, isFilterByParentId, isDeleted,
                includingTags, excludingTags, type, sortOption)
        }

    /**
     * The data type reaches the repository as its apiKey, or as null when no type is given.
     */
    private fun observeLocalMessages(
        subChannelId: String,
        parentId: String?,
        isFilterByParentId: Boolean,
        isDeleted: Boolean?,
        includingTags: AmityTags,
        excludingTags: AmityTags,
        type: AmityMessage.DataType?,
        sortOption: AmityMessageQuerySortOption): Flowable<List<AmityMessage>> =
        MessageRepository().observeMessages(subChannelId, isFilterByParentId, parentId, includingTags,
            excludingTags, isDeleted, type?.apiKey, sortOption
        )
}
