/*
 * Fills in the creator user of a message preview, looked up by creatorId through UserGetUseCase.
 * It changes the given object in place and returns that same object.
 */
package com.elvivik.socialcloud.sdk.chat.domain.message.preview

import com.elvivik.socialcloud.sdk.core.domain.ComposerUseCase
import com.elvivik.socialcloud.sdk.core.domain.user.UserGetUseCase
import com.elvivik.socialcloud.sdk.model.chat.message.AmityMessagePreview

class MessagePreviewComposerUseCase : ComposerUseCase() {

    fun execute(messagePreview: AmityMessagePreview): AmityMessagePreview {
        messagePreview.user = UserGetUseCase().execute(messagePreview.creatorId)
        return messagePreview
    }
}
