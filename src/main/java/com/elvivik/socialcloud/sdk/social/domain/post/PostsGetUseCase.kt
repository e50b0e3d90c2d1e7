/*
 * Loads posts by id and composes each one on the io scheduler. It blocks the caller until every
 * post is done and returns them in the order the ids were requested.
 */
package com.elvivik.socialcloud.sdk.social.domain.post

import com.elvivik.socialcloud.sdk.model.social.post.AmityPost
import com.elvivik.socialcloud.sdk.social.data.post.PostRepository
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

internal class PostsGetUseCase {
    fun execute(postIds: List<String>): List<AmityPost> {
        val posts = Single.fromCallable {
            PostRepository().getPosts(postIds)
        }.flattenAsObservable { it }
            .flatMap { post ->
                Observable.fromCallable {
                    PostComposerUseCase().execute(post)
                }.subscribeOn(Schedulers.io())
            }.toList().blockingGet()
        // flatMap emits posts in the order they finish, so they are sorted again by their index in
        // postIds: for ids [b, a] with a finishing first, orderById is {b=0, a=1} and the result
        // is [b, a].
        val orderById = postIds.withIndex().associate { it.value to it.index }
        return posts.sortedBy { orderById[it.postId] }
    }
}
