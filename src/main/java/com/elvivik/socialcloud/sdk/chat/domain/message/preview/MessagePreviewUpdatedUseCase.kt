/*
 * Saves an updated message preview only if it is the preview currently cached for its sub-channel.
 * It then notifies observers of that sub-channel, and also of the channel when the channel's
 * cached preview has the same id. In all other cases it completes without writing anything.
 */
package com.elvivik.socialcloud.sdk.chat.domain.message.preview

import com.elvivik.socialcloud.sdk.chat.data.channel.ChannelRepository
import com.elvivik.socialcloud.sdk.chat.data.message.preview.MessagePreviewRepository
import com.elvivik.socialcloud.sdk.chat.data.subchannel.SubChannelRepository
import com.syvavia.ekosdk.internal.data.model.MessagePreviewEntity

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource

class MessagePreviewUpdatedUseCase {
    fun execute(messagePreview: MessagePreviewEntity): Completable {
        val messagePreviewRepository = MessagePreviewRepository()
        // Both cached previews are read when execute is called, not when the Completable is
        // subscribed, so both comparisons use state from before the save.
        val cachedMessagePreview = messagePreviewRepository.getMessagePreviewBySubChannelId(
            subChannelId = messagePreview.subChannelId
        )
        val channelMessagePreview = messagePreviewRepository.getMessagePreviewByChannelId(
            channelId = messagePreview.channelId
        )
        return if (cachedMessagePreview?.messagePreviewId == messagePreview.messagePreviewId) {
            messagePreviewRepository.saveMessagePreview(messagePreview)
                .andThen(CompletableSource { observer ->
                    SubChannelRepository().notifyChanges(messagePreview.subChannelId)
                    // The source must call onComplete, or the chain stalls and the channel step
                    // never runs.
                    observer.onComplete()
                })
                .andThen(CompletableSource { observer ->
                    if (channelMessagePreview?.messagePreviewId == messagePreview.messagePreviewId) {
                        ChannelRepository().notifyChanges(messagePreview.channelId)
                    }
                    observer.onComplete()
                })
        } else {
            Completable.complete()
        }
    }
}
