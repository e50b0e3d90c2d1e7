/*
 * Streams paged messages of a sub-channel from the message repository. They are filtered by
 * parent, tags, deletion state and data type, sorted by the given option, and can be centred on
 * one message. Each page is mapped on PagingExecutor with an identity transform, so messages pass
 * through as they are.
 */
package com.syvavia.ekosdk.internal.usecase.message

import androidx.paging.PagingData
import androidx.paging.map
import com.elvivik.socialcloud.sdk.api.chat.message.query.AmityMessageQuerySortOption
import com.elvivik.socialcloud.sdk.chat.data.message.MessageRepository
import com.elvivik.socialcloud.sdk.model.chat.message.AmityMessage
import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import io.reactivex.rxjava3.core.Flowable
import com.syvavia.ekosdk.internal.paging.PagingExecutor

internal class GetMessagePagingDataUseCase {
    /**
     * Nullable parentId, isDeleted, type and aroundMessageId are forwarded as given, and no
     * defaults are filled in here.
     */
    fun execute(
        subChannelId: String,
        parentId: String?,
        includingTags: AmityTags,
        excludingTags: AmityTags,
        isFilterByParentId: Boolean,
        isDeleted: Boolean?,
        sortOption: AmityMessageQuerySortOption,
        type: AmityMessage.DataType?,
        aroundMessageId: String?
    ): Flowable<PagingData<AmityMessage>> {
        // The repository takes its arguments in a different order from execute: isFilterByParentId
        // comes before parentId, and aroundMessageId comes before sortOption and type. Keep this
        // order matched to the repository's signature when editing.
        return MessageRepository()
            .getMessagePagingData(
                subChannelId,
                isFilterByParentId,
                parentId,
                includingTags,
                excludingTags,
                isDeleted,
                aroundMessageId,
                sortOption,
                type
            )
            .map { pagingData ->
                pagingData.map(PagingExecutor,
                    { message ->
                        message
                    })
            }
    }
}
