/*
 * Reads and changes cached message previews. The lookups, deletes and clears run at once on the
 * caller's thread. Save and the sub-channel update return Completables that act only when
 * subscribed.
 */
package com.elvivik.socialcloud.sdk.chat.data.message.preview

import com.elvivik.socialcloud.sdk.model.chat.message.AmityMessage
import com.elvivik.socialcloud.sdk.model.chat.message.AmityMessagePreview
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.data.model.MessagePreviewEntity
import io.reactivex.rxjava3.core.Completable
import org.joda.time.DateTime

internal class MessagePreviewRepository {

    /**
     * Returns null when no preview has that id. Otherwise it builds the public preview and parses
     * the stored data type into the enum.
     */
    fun getMessagePreview(messagePreviewId: String): AmityMessagePreview? =
        UserDatabase.get().messagePreviewDao().getByIdNow(messagePreviewId)?.let {
            AmityMessagePreview(
                messagePreviewId = it.messagePreviewId,
                channelId = it.channelId,
                subChannelId = it.subChannelId,
                subChannelName = it.subChannelName,
                creatorId = it.creatorId,
                dataType = AmityMessage.DataType.enumOf(it.dataType),
                data = it.data,
                isDeleted = it.isDeleted,
                segment = it.segment,
                createdAt = it.createdAt,
                updatedAt = it.updatedAt
            )
        }

    /**
     * Unlike getMessagePreview, this lookup and the channel lookup return the database entity, not
     * the public model.
     */
    fun getMessagePreviewBySubChannelId(subChannelId: String): MessagePreviewEntity? =
        UserDatabase.get().messagePreviewDao().getBySubChannelIdNow(subChannelId)

    fun getMessagePreviewByChannelId(channelId: String): MessagePreviewEntity? =
        UserDatabase.get().messagePreviewDao().getByChannelIdNow(channelId)

    fun saveMessagePreview(messagePreview: MessagePreviewEntity): Completable =
        Completable.fromAction { UserDatabase.get().messagePreviewDao().save(messagePreview) }

    fun updateSubChannelInfo(subChannelId: String, name: String, updatedAt: DateTime?): Completable =
        Completable.fromAction { UserDatabase.get().messagePreviewDao().updateSubChannelInfo(subChannelId, name, updatedAt) }

    fun deleteMessagePreview(messagePreviewId: String) {
        UserDatabase.get().messagePreviewDao().deleteById(messagePreviewId)
    }

    fun clearAllMessagePreviews() {
        UserDatabase.get().messagePreviewDao().deleteAll()
    }

    fun clearDeletedMessagePreviews() {
        UserDatabase.get().messagePreviewDao().deleteDeleted()
    }
}
