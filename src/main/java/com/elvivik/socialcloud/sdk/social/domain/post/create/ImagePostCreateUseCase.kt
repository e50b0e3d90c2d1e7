/*
 * Creates a post with image attachments and a text body and returns the stored post. The text
 * becomes a JSON data object, and the images are passed to mapAttachments with the IMAGE type's
 * apiKey. The emitted post id is looked up with PostGetUseCase, and the call fails when no post
 * comes back.
 */
package com.elvivik.socialcloud.sdk.social.domain.post.create

import com.elvivik.socialcloud.sdk.model.core.error.AmityError
import com.elvivik.socialcloud.sdk.model.core.error.AmityException
import com.elvivik.socialcloud.sdk.model.core.file.AmityImage
import com.elvivik.socialcloud.sdk.model.social.post.AmityPost
import com.elvivik.socialcloud.sdk.social.data.post.PostRepository
import com.elvivik.socialcloud.sdk.social.domain.post.PostGetUseCase
import com.syvavia.ekosdk.internal.usecase.post.PostCreateUseCase
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Single

class ImagePostCreateUseCase : PostCreateUseCase {

    fun execute(
        targetType: String,
        targetId: String,
        images: List<AmityImage>,
        text: String,
        metadata: JsonObject?,
        mentionUserIds: List<String>?,
    ): Single<AmityPost> {
        // No dataType is sent here; the IMAGE key given alongside the attachments is what marks
        // the kind of post.
        return PostRepository().createPostV4(
            targetType = targetType,
            targetId = targetId,
            data = composeData(text),
            attachments = mapAttachments(images, AmityPost.DataType.IMAGE.apiKey),
            dataType = null,
            metadata = metadata,
            mentionees = mapMentionees(mentionUserIds),
        ).flatMap {
            // Runs only after the create call succeeds, so an error from creation passes straight
            // through without a lookup.
            PostGetUseCase().execute(
                postId = it
            )?.let { post ->
                Single.just(post)
            } ?: Single.error(AmityException.create("Post not found", null, AmityError.ITEM_NOT_FOUND))
        }
    }

    /**
     * For text "look" the result is {"text":"look"}.
     */
    private fun composeData(text: String): JsonObject {
        return JsonObject().apply {
            addProperty("text", text)
        }
    }
}
