/*
 * Sends a message query to the server through the message API and returns the raw response,
 * storing nothing.
 */
package com.elvivik.socialcloud.sdk.chat.data.message

import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.syvavia.ekosdk.internal.api.AmityHttpClient
import com.syvavia.ekosdk.internal.api.dto.MessageQueryDto
import io.reactivex.rxjava3.core.Single

internal class MessageRemoteDataStore {

    fun queryMessages(
        subChannelId: String,
        isFilterByParentId: Boolean,
        parentId: String?,
        isDeleted: Boolean?,
        includingTags: AmityTags,
        excludingTags: AmityTags,
        type: String?,
        aroundMessageId: String?,
        limit: Int?,
        orderBy: String,
        token: String?
    ): Single<MessageQueryDto> {
        // Empty tag lists are left out, as no filter.
        return AmityHttpClient.get(MessageApi::class).flatMap {
            // Empty tags become null, so Retrofit drops that parameter; a page with no excluding
            // tags sends no excludeTags[] at all. Two including tags send includeTags[] twice.
            it.queryMessages(
                subChannelId, isFilterByParentId, parentId, isDeleted,
                includingTags.takeIf { tags -> tags.isNotEmpty() },
                excludingTags.takeIf { tags -> tags.isNotEmpty() },
                type, aroundMessageId, limit, orderBy, token
            )
        }
    }
}
