/*
 * Creates a plain text post and returns the stored post. The text is wrapped in a JSON data object
 * and sent with neither attachments nor a data type. The post id the repository emits is then read
 * back through PostGetUseCase.
 */
package com.elvivik.socialcloud.sdk.social.domain.post.create

import com.elvivik.socialcloud.sdk.model.core.error.AmityError
import com.elvivik.socialcloud.sdk.model.core.error.AmityException
import com.elvivik.socialcloud.sdk.model.social.post.AmityPost
import com.elvivik.socialcloud.sdk.social.data.post.PostRepository
import com.elvivik.socialcloud.sdk.social.domain.post.PostGetUseCase
import com.syvavia.ekosdk.internal.usecase.post.PostCreateUseCase
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Single

class TextPostCreateUseCase : PostCreateUseCase {

    fun execute(
        targetType: String,
        targetId: String,
        text: String,
        metadata: JsonObject?,
        mentionUserIds: List<String>?
    ): Single<AmityPost> {
        // Leaving both dataType and attachments null sets this apart from the sibling use cases,
        // which send an explicit type or an attachment key.
        return PostRepository().createPostV4(
            targetType = targetType,
            targetId = targetId,
            data = composeData(text),
            attachments = null,
            dataType = null,
            metadata = metadata,
            mentionees = mapMentionees(mentionUserIds),
        ).flatMap {
            // The lookup sits inside flatMap, so it runs only after creation succeeds, and a null
            // result becomes ITEM_NOT_FOUND.
            PostGetUseCase().execute(
                postId = it
            )?.let { post ->
                Single.just(post)
            } ?: Single.error(AmityException.create("Post not found", null, AmityError.ITEM_NOT_FOUND))
        }
    }

    /**
     * Text "hello" yields {"text":"hello"}.
     */
    private fun composeData(text: String): JsonObject {
        return JsonObject().apply {
            addProperty("text", text)
        }
    }
}
