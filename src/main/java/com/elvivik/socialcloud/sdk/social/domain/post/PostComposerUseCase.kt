/*
 * Fills in an AmityPost's derived fields in place by fetching related data through other use
 * cases, then returns that same instance. The steps run one after another on the calling thread:
 * child posts, attachment data, the caller's reactions and flag, the creator and sharing users,
 * latest comments and mentioned users. Child posts come from PostsGetUseCase, which runs this
 * composer again on each child, so composition repeats down the whole child tree.
 */
package com.elvivik.socialcloud.sdk.social.domain.post

import com.elvivik.socialcloud.sdk.core.domain.ComposerUseCase
import com.elvivik.socialcloud.sdk.core.domain.file.FileGetUseCase
import com.elvivik.socialcloud.sdk.core.domain.file.ImageGetUseCase
import com.elvivik.socialcloud.sdk.core.domain.reaction.MyReactionsGetUseCase
import com.elvivik.socialcloud.sdk.core.domain.user.UserGetUseCase
import com.elvivik.socialcloud.sdk.helper.core.mention.AmityMentionee
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionReferenceType
import com.elvivik.socialcloud.sdk.model.social.post.AmityPost
import com.elvivik.socialcloud.sdk.social.domain.comment.LatestCommentsGetUseCase
import com.elvivik.socialcloud.sdk.social.domain.post.flag.IsPostFlaggedByMeUseCase

internal class PostComposerUseCase : ComposerUseCase() {

    fun execute(post: AmityPost): AmityPost {
        addChildren(post)
        addData(post)
        addMyReactions(post)
        addMyFlag(post)
        addPostedUser(post)
        addSharedUser(post)
        addLatestComments(post)
        addMentionees(post)
        return post
    }

    private fun addChildren(post: AmityPost) {
        post.children = PostsGetUseCase().execute(post.childrenPostIds)
    }

    private fun addData(post: AmityPost) {
        // Only image, file and video data have attachments resolved, and a video gets only its
        // thumbnail image; any other data type is left as it is.
        post.data.let { postData ->
            when (postData) {
                is AmityPost.Data.IMAGE -> {
                    postData.image = ImageGetUseCase().execute(postData.fileId)
                }
                is AmityPost.Data.FILE -> {
                    postData.file = FileGetUseCase().execute(postData.fileId)
                }
                is AmityPost.Data.VIDEO -> {
                    postData.thumbnail = ImageGetUseCase().execute(postData.thumbnailFileId)
                }
                else -> {}
            }
        }
    }

    private fun addMyReactions(post: AmityPost) {
        post.myReactions =
            MyReactionsGetUseCase().execute(AmityReactionReferenceType.POST, post.postId)
    }

    private fun addMyFlag(post: AmityPost) {
        post.flaggedByMe = IsPostFlaggedByMeUseCase().execute(post.postId)
    }


    private fun addPostedUser(post: AmityPost) {
        post.postedUser = UserGetUseCase().execute(post.creatorId)
    }

    private fun addSharedUser(post: AmityPost) {
        // When sharedUserId is null the lookup is skipped and sharedUser keeps whatever value it
        // already had.
        post.sharedUserId?.let { sharedUserId ->
            post.sharedUser = UserGetUseCase().execute(sharedUserId)
        }
    }


    private fun addLatestComments(post: AmityPost) {
        post.latestComments =
            LatestCommentsGetUseCase().execute("post", post.postId)
    }

    private fun addMentionees(post: AmityPost) {
        // The list is rebuilt from the same mentionee objects. Only USER entries are changed, to
        // carry their looked-up user, and all other kinds pass through untouched.
        post.mentionees = post.mentionees.map {
            if (it is AmityMentionee.USER) {
                it.user = UserGetUseCase().execute(it.userId)
            }
            it
        }
    }
}
