/*
 * Loads a reference's latest comments from the comment repository and runs each one through
 * CommentComposerUseCase before returning the list.
 */
package com.elvivik.socialcloud.sdk.social.domain.comment

import com.elvivik.socialcloud.sdk.model.social.comment.AmityComment
import com.elvivik.socialcloud.sdk.social.data.comment.CommentRepository

class LatestCommentsGetUseCase {

    fun execute(referenceType: String, referenceId: String): List<AmityComment> =
        CommentRepository().getLatestComments(referenceType, referenceId).map { CommentComposerUseCase().execute(it) }
}
