package com.elvivik.socialcloud.sdk.social.domain.post

import com.elvivik.socialcloud.sdk.model.social.post.AmityPost
import com.elvivik.socialcloud.sdk.social.data.post.PostRepository

/**
 * The cached post, composed; null when it is not cached.
 */
internal class PostGetUseCase {

    fun execute(postId: String): AmityPost? = PostRepository().getPost(postId)?.let { PostComposerUseCase().execute(it) }
}
