/*
 * Reads a message preview by id and, if one exists, runs the preview composer on it on an IO
 * thread. The caller is blocked until that finishes, then gets the same object back, or null.
 */
package com.elvivik.socialcloud.sdk.chat.domain.message.preview

import com.elvivik.socialcloud.sdk.chat.data.message.preview.MessagePreviewRepository
import com.elvivik.socialcloud.sdk.model.chat.message.AmityMessagePreview

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers

class MessagePreviewGetUseCase {
    fun execute(messagePreviewId: String): AmityMessagePreview? {
        val messagePreview = MessagePreviewRepository().getMessagePreview(messagePreviewId)
        Completable.fromCallable {
            messagePreview?.let { MessagePreviewComposerUseCase().execute(it) }
        }.subscribeOn(Schedulers.io()).blockingAwait()
        return messagePreview
    }
}
