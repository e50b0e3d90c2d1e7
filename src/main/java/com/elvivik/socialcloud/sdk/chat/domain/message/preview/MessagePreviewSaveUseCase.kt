/*
 * Decides whether a message preview replaces the cached one for its sub-channel. If so, it writes
 * the preview, points the sub-channel at it, and asks sub-channel and channel observers to
 * refresh.
 */
package com.elvivik.socialcloud.sdk.chat.domain.message.preview

import com.elvivik.socialcloud.sdk.chat.data.channel.ChannelRepository
import com.elvivik.socialcloud.sdk.chat.data.message.preview.MessagePreviewRepository
import com.elvivik.socialcloud.sdk.chat.data.subchannel.SubChannelRepository
import com.syvavia.ekosdk.internal.data.model.MessagePreviewEntity
import io.reactivex.rxjava3.core.Completable

/**
 * A new message becomes its sub-channel's preview unless the cached one is of a later segment; the
 * sub-channel and the channel are then told.
 */
internal class MessagePreviewSaveUseCase {

    fun execute(messagePreview: MessagePreviewEntity): Completable {
        val repository = MessagePreviewRepository()
        // This lookup runs when execute is called, not when the returned Completable is
        // subscribed.
        val cached = repository.getMessagePreviewBySubChannelId(messagePreview.subChannelId)
        // Only a strictly greater cached segment wins. With segment 5 cached and a new preview of
        // segment 5, the new one is saved. With 6 cached, it is dropped and the Completable
        // completes at once.
        if (cached != null && cached.segment > messagePreview.segment) {
            return Completable.complete()
        }
        // The steps are chained so the preview row is saved before the sub-channel is pointed at
        // its id. Notifications fire only after both writes finish, and a failed write stops the
        // later steps.
        return repository.saveMessagePreview(messagePreview)
            .andThen(SubChannelRepository().updateMessagePreview(messagePreview.subChannelId, messagePreview.messagePreviewId))
            .andThen(Completable.fromAction {
                SubChannelRepository().notifyChanges(messagePreview.subChannelId)
                ChannelRepository().notifyChanges(messagePreview.channelId)
            })
    }
}
