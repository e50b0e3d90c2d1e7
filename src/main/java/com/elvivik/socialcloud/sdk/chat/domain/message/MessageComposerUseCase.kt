/*
 * Fills a message's derived fields in place: the caller's own reactions and flag, the creator and
 * mentioned users, typed data with its file and thumbnail, and the read and delivered counts.
 * execute runs each step on the same instance and returns it, so the caller sees the changes
 * either way. Every step creates a fresh use case or repository and calls it synchronously.
 */
package com.elvivik.socialcloud.sdk.chat.domain.message

import com.elvivik.socialcloud.sdk.chat.data.marker.message.MessageMarkerRepository
import com.elvivik.socialcloud.sdk.core.domain.ComposerUseCase
import com.elvivik.socialcloud.sdk.core.domain.file.AudioGetUseCase
import com.elvivik.socialcloud.sdk.core.domain.file.FileGetUseCase
import com.elvivik.socialcloud.sdk.core.domain.file.ImageGetUseCase
import com.elvivik.socialcloud.sdk.core.domain.file.VideoGetUseCase
import com.elvivik.socialcloud.sdk.core.domain.reaction.MyReactionsGetUseCase
import com.elvivik.socialcloud.sdk.core.domain.user.UserGetUseCase
import com.elvivik.socialcloud.sdk.helper.core.mention.AmityMentionee
import com.elvivik.socialcloud.sdk.model.chat.message.AmityMessage
import com.elvivik.socialcloud.sdk.model.core.file.AmityFileInfo
import com.elvivik.socialcloud.sdk.model.core.file.AmityImage
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionReferenceType
import com.syvavia.ekosdk.internal.usecase.message.IsMessageFlaggedByMeUseCase
import com.google.gson.JsonObject

class MessageComposerUseCase : ComposerUseCase() {
    fun execute(message: AmityMessage): AmityMessage {
        message.apply {
            addMyReactions(this)
            addMyFlag(this)
            addUser(this)
            addMentioneeUser(this)
            addData(this)
            addMarker(this)
        }
        return message
    }

    /**
     * Reactions are looked up by message id under the MESSAGE reference type.
     */
    private fun addMyReactions(message: AmityMessage) {
        message.myReactions = MyReactionsGetUseCase().execute(
            referenceType = AmityReactionReferenceType.MESSAGE,
            referenceId = message.messageId
        )
    }

    private fun addMyFlag(message: AmityMessage) {
        message.flaggedByMe = IsMessageFlaggedByMeUseCase().execute(message.messageId)
    }

    /**
     * The author is resolved from creatorId, and the result is stored as returned.
     */
    private fun addUser(message: AmityMessage) {
        message.user = UserGetUseCase().execute(message.creatorId)
    }

    /**
     * The map keeps each mentionee object and only sets user on USER entries. Other kinds pass
     * through unchanged.
     */
    private fun addMentioneeUser(message: AmityMessage) {
        message.mentionees = message.mentionees.map { mentionee ->
            mentionee.also {
                if (it is AmityMentionee.USER) {
                    it.user = UserGetUseCase().execute(it.userId)
                }
            }
        }
    }

    /**
     * The file and thumbnail are resolved first and handed to Data.from. A null rawData becomes an
     * empty JsonObject, so from always receives an object.
     */
    private fun addData(message: AmityMessage) {
        val file = getFile(message)
        val thumbnailFile = getThumbnailImage(message)

        message.data = AmityMessage.Data.from(
            messageId = message.messageId,
            dataType = message.dataType,
            data = message.rawData ?: JsonObject(),
            file = file,
            thumbnailImage = thumbnailFile
        )
    }

    /**
     * A file is fetched only for IMAGE, FILE, AUDIO and VIDEO, with a getter matching the type.
     * For example, a message of any other type that has a fileId still yields null.
     */
    private fun getFile(message: AmityMessage): AmityFileInfo? {
        val fileId = message.rawData?.get("fileId")?.asString
        return if (fileId != null) {
            when (message.dataType) {
                AmityMessage.DataType.IMAGE -> ImageGetUseCase().execute(fileId)
                AmityMessage.DataType.FILE -> FileGetUseCase().execute(fileId)
                AmityMessage.DataType.AUDIO -> AudioGetUseCase().execute(fileId)
                AmityMessage.DataType.VIDEO -> VideoGetUseCase().execute(fileId)
                else -> null
            }
        } else null
    }

    /**
     * The thumbnail is always fetched as an image, whatever the data type, whenever rawData has
     * thumbnailFileId.
     */
    private fun getThumbnailImage(message: AmityMessage): AmityImage? {
        val thumbnailFileId = message.rawData?.get("thumbnailFileId")?.asString
        return if (thumbnailFileId != null) {
            ImageGetUseCase().execute(thumbnailFileId)
        } else null
    }

    /**
     * Both counts are read separately from the marker repository, keyed by message id.
     */
    private fun addMarker(message: AmityMessage) {
        message.readCount = MessageMarkerRepository().getReadCount(message.messageId)
        message.deliveredCount = MessageMarkerRepository().getDeliveredCount(message.messageId)
    }
}
