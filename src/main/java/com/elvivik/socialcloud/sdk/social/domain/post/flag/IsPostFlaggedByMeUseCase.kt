/*
 * Passes the post id to a new FlagRepository and returns its isPostFlaggedByMe answer.
 */
package com.elvivik.socialcloud.sdk.social.domain.post.flag

import com.elvivik.socialcloud.sdk.core.data.flag.FlagRepository

internal class IsPostFlaggedByMeUseCase {

    fun execute(postId: String): Boolean = FlagRepository().isPostFlaggedByMe(postId)
}
