/*
 * Writes a comment query response into the local database as a single chained Completable. Each
 * save starts only after the previous one completes, and an error in any step ends the chain, so
 * later saves are skipped.
 */
package com.elvivik.socialcloud.sdk.social.data.comment

import com.elvivik.socialcloud.sdk.common.QueryPersister
import com.elvivik.socialcloud.sdk.core.data.file.FileEntityMapper
import com.elvivik.socialcloud.sdk.core.data.file.FileLocalDataStore
import com.elvivik.socialcloud.sdk.core.data.reaction.ReactionLocalDataStore
import com.elvivik.socialcloud.sdk.core.data.user.UserEntityMapper
import com.elvivik.socialcloud.sdk.core.data.user.UserLocalDataStore
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionReferenceType
import com.elvivik.socialcloud.sdk.social.data.comment.flag.CommentFlagEntityMapper
import com.elvivik.socialcloud.sdk.social.data.comment.flag.CommentFlagLocalDataStore
import com.elvivik.socialcloud.sdk.social.data.comment.reaction.CommentReactionEntityMapper
import com.syvavia.ekosdk.internal.api.dto.EkoCommentQueryDto
import io.reactivex.rxjava3.core.Completable

/**
 * Stores the files and users of a comment response, then the comments, their flags and the
 * current user's reactions on them.
 */
class CommentQueryPersister : QueryPersister<EkoCommentQueryDto>() {

    /**
     * The mappers all run when persist is called, while the chain is built, not when it is
     * subscribed. The full list of comment ids goes to saveReactionsAndDeletePrevious together
     * with the mapped reactions, so comments whose myReactions is empty still appear in that call.
     */
    override fun persist(dto: EkoCommentQueryDto): Completable {
        return FileLocalDataStore().saveFiles(FileEntityMapper().map(dto.files))
            .andThen(UserLocalDataStore().saveUsers(UserEntityMapper().map(dto.users)))
            .andThen(CommentLocalDataStore().saveComments(CommentEntityMapper().map(dto.comments)))
            .andThen(CommentFlagLocalDataStore().saveFlags(CommentFlagEntityMapper().map(dto.comments)))
            .andThen(
                ReactionLocalDataStore().saveReactionsAndDeletePrevious(
                    AmityReactionReferenceType.COMMENT,
                    dto.comments.map { it.commentId },
                    CommentReactionEntityMapper().map(dto.comments)
                )
            )
    }
}
