/*
 * Creates a post that links a live stream with accompanying text and returns the stored post. The
 * stream id and the text are packed into one JSON data object and sent with the LIVE_STREAM data
 * type and no attachments. The post id the repository emits is read back through PostGetUseCase.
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

class LiveStreamPostCreateUseCase : PostCreateUseCase {

    fun execute(
        targetType: String,
        targetId: String,
        streamId: String,
        text: String,
        metadata: JsonObject?,
        mentionUserIds: List<String>?,
    ): Single<AmityPost> {
        // A new repository and a new lookup use case are built on each call, so nothing is shared
        // between executions.
        return PostRepository().createPostV4(
            targetType = targetType,
            targetId = targetId,
            data = composeData(streamId, text),
            attachments = null,
            dataType = AmityPost.DataType.LIVE_STREAM,
            metadata = metadata,
            mentionees = mapMentionees(mentionUserIds),
        ).flatMap {
            // A null lookup is turned into an ITEM_NOT_FOUND error.
            PostGetUseCase().execute(
                postId = it
            )?.let { post ->
                Single.just(post)
            } ?: Single.error(AmityException.create("Post not found", null, AmityError.ITEM_NOT_FOUND))
        }
    }

    /**
     * Stream "s1" with text "go" yields {"streamId":"s1","text":"go"}.
     */
    private fun composeData(streamId: String, text: String): JsonObject {
        return JsonObject().apply {
            addProperty("streamId", streamId)
            addProperty("text", text)
        }
    }
}
