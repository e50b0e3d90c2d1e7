/*
 * Flags a post by its id by handing straight to the repository and returning its Completable.
 */
package com.syvavia.ekosdk.internal.usecase.post

import com.elvivik.socialcloud.sdk.social.data.post.PostRepository
import io.reactivex.rxjava3.core.Completable

class FlagPostUseCase {
    fun execute(
        postId: String,
    ): Completable {
        return PostRepository().flagPost(
            postId = postId,
        )
    }
}
