/*
 * Creates a post on a target through the repository, then looks the created post up again with
 * PostGetUseCase and emits that result. If the lookup yields null, the Single fails with an
 * ITEM_NOT_FOUND error instead of emitting.
 */
package com.syvavia.ekosdk.internal.usecase.post

import com.elvivik.socialcloud.sdk.model.core.error.AmityError
import com.elvivik.socialcloud.sdk.model.core.error.AmityException
import com.elvivik.socialcloud.sdk.model.core.mention.AmityMentioneeTarget
import com.elvivik.socialcloud.sdk.model.social.post.AmityPost
import com.elvivik.socialcloud.sdk.model.social.post.AmityPostAttachment
import com.elvivik.socialcloud.sdk.social.data.post.PostRepository
import com.elvivik.socialcloud.sdk.social.domain.post.PostGetUseCase
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Single

internal class CreatePostV4UseCase {


    /**
     * dataType has a default of null but comes before required parameters, so a caller that omits
     * it must name the arguments after it.
     */
    fun execute(
        targetType: String,
        targetId: String,
        data: JsonObject,
        dataType: AmityPost.DataType? = null,
        attachments: List<AmityPostAttachment>?,
        metadata: JsonObject?,
        mentionees: List<AmityMentioneeTarget>?
    ): Single<AmityPost> {

        // The repository takes dataType after attachments, which is not the order of this method's
        // own parameters.
        return PostRepository().createPostV4(targetType, targetId, data, attachments, dataType, metadata, mentionees).flatMap { post ->
            PostGetUseCase().execute(post)?.let {
                // A non-null lookup result is emitted as is; null falls through to the error
                // below.
                Single.just(it)
            } ?: Single.error(AmityException.create("Post not found", cause = null, AmityError.ITEM_NOT_FOUND))

        }

    }

}
