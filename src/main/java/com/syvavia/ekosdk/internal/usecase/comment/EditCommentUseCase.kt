/*
 * Sends a comment edit through the comment repository and turns the edited comment into a composed
 * AmityComment before the Single delivers it.
 */
package com.syvavia.ekosdk.internal.usecase.comment

import com.elvivik.socialcloud.sdk.model.core.mention.AmityMentioneeTarget
import com.elvivik.socialcloud.sdk.model.social.comment.AmityComment
import com.elvivik.socialcloud.sdk.social.data.comment.CommentRepository
import com.elvivik.socialcloud.sdk.social.domain.comment.CommentComposerUseCase
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Single

internal class EditCommentUseCase {

    /**
     * Nullable data, attachments, metadata and mentionees go to the repository unchanged, and a
     * new repository and composer are made on each call.
     */
    fun execute(
        commentId: String,
        data: JsonObject?,
        attachments: JsonArray?,
        metadata: JsonObject?,
        mentionees: List<AmityMentioneeTarget>?,
    ): Single<AmityComment> =
        CommentRepository().editComment(commentId, data, attachments, metadata, mentionees)
            .map { CommentComposerUseCase().execute(it) }
}
