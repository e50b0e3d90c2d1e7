/*
 * Creates a custom-type post from caller-supplied JSON and returns the stored post. The data
 * object reaches the repository unchanged, with no attachments and the CUSTOM data type. The post
 * id the repository emits is then read back through PostGetUseCase.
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

class CustomPostCreateUseCase : PostCreateUseCase {

    fun execute(
        targetType: String,
        targetId: String,
        dataType: AmityPost.DataType.CUSTOM,
        data: JsonObject,
        metadata: JsonObject?,
        mentionUserIds: List<String>?,
    ): Single<AmityPost> {
        // A new repository and a new lookup use case are built on each call, so this class keeps
        // no state between calls.
        return PostRepository().createPostV4(
            targetType = targetType,
            targetId = targetId,
            data = data,
            attachments = null,
            dataType = dataType,
            metadata = metadata,
            mentionees = mapMentionees(mentionUserIds),
        ).flatMap {
            // A null lookup becomes an ITEM_NOT_FOUND error instead of a null success.
            PostGetUseCase().execute(
                postId = it
            )?.let { post ->
                Single.just(post)
            } ?: Single.error(AmityException.create("Post not found", null, AmityError.ITEM_NOT_FOUND))
        }
    }
}
