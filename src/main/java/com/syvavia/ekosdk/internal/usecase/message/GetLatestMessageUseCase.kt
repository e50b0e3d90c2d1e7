package com.syvavia.ekosdk.internal.usecase.message

import com.elvivik.socialcloud.sdk.chat.data.message.MessageRepository
import com.elvivik.socialcloud.sdk.chat.domain.message.MessageComposerUseCase
import com.elvivik.socialcloud.sdk.model.chat.message.AmityMessage
import io.reactivex.rxjava3.core.Flowable

internal class GetLatestMessageUseCase {
    /**
     * isDeleted is forwarded to the repository unchanged. Each emitted message is composed before
     * it is passed on.
     */
    fun execute(channelId: String, isDeleted: Boolean?): Flowable<AmityMessage> {
        return MessageRepository().observeLatestMessage(channelId, isDeleted)
            .map { MessageComposerUseCase().execute(it) }
    }
}
