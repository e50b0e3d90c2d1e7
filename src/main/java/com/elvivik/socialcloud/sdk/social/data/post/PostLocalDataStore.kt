/*
 * Gives synchronous, blocking and reactive access to locally stored posts through the DAOs that
 * UserDatabase.get() hands out on every call; the class keeps no state of its own. Methods that
 * return Completable or Flowable only build the stream, so the caller decides when and on which
 * thread it runs. getFeedType, getPost and getPosts run their query on the io scheduler but block
 * the caller until it finishes, passing the result out through a local variable the lambda writes.
 * The other plain-return methods query or write on the calling thread.
 */
package com.elvivik.socialcloud.sdk.social.data.post

import androidx.paging.PagingSource
import com.elvivik.socialcloud.sdk.api.social.post.query.AmityCommunityFeedSortOption
import com.elvivik.socialcloud.sdk.api.social.post.query.AmityUserFeedSortOption
import com.elvivik.socialcloud.sdk.model.core.error.AmityError
import com.elvivik.socialcloud.sdk.model.core.error.AmityException
import com.elvivik.socialcloud.sdk.model.social.feed.AmityFeedType
import com.elvivik.socialcloud.sdk.model.social.post.AmityPost
import com.syvavia.ekosdk.internal.PostEntity
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

class PostLocalDataStore {

    /**
     * Runs on the caller's thread; true whenever the DAO finds a row for the id.
     */
    fun hasInLocal(postId: String): Boolean {
        return UserDatabase.get().postDao().getByIdNow(postId) != null
    }

    /**
     * Nothing is written until the returned Completable is subscribed.
     */
    fun savePosts(posts: List<PostEntity>): Completable {
        return Completable.fromAction { UserDatabase.get().postDao().save(posts) }
    }

    fun updateFeedType(postId: String, feedType: AmityFeedType) {
        return UserDatabase.get().postDao().updateFeedType(postId, feedType.apiKey)
    }

    /**
     * Yields NONE when no row exists; blockingAwait still stalls the calling thread while the io
     * thread queries.
     */
    fun getFeedType(postId: String): AmityFeedType {
        var feedType: AmityFeedType = AmityFeedType.NONE
        Completable.fromCallable {
            val post = UserDatabase.get().postDao().getByIdNow(postId)
            if (post != null) {
                feedType = AmityFeedType.enumOf(post.feedType)
            }
        }.subscribeOn(Schedulers.io())
            .blockingAwait()
        return feedType
    }

    /**
     * Each list the DAO emits becomes its first row; an empty list raises ITEM_NOT_FOUND, which
     * ends the stream, so a post removed while observed terminates observation with an error.
     */
    fun observe(postId: String): Flowable<PostEntity> {
        return UserDatabase.get().postDao()
            .observePost(postId)
            .map { list ->
                if (list.isEmpty()) {
                    throw AmityException.create(
                        "item not found",
                        null,
                        AmityError.ITEM_NOT_FOUND
                    )
                }
                list[0]
            }
    }

    /**
     * The DAO's Completable is returned as-is, so when the delete runs depends on how it is
     * subscribed.
     */
    fun hardDelete(postId: String): Completable {
        return UserDatabase.get().postDao().deleteById(postId)
    }

    fun softDelete(postId: String): Completable {
        return UserDatabase.get().postDao().softDeleteById(postId)
    }

    /**
     * Returns null when no row matches; the caller blocks while the io thread queries.
     */
    fun getPost(postId: String): PostEntity? {
        var post: PostEntity? = null
        Completable.fromCallable {
            val entity = UserDatabase.get().postDao().getByIdNow(postId)
            if (entity != null) {
                post = entity
            }
        }.subscribeOn(Schedulers.io()).blockingAwait()
        return post
    }

    /**
     * Rows come back in the order of postIds, and ids without a row are dropped. For example, ids
     * [b, a, c] give orderById {b:0, a:1, c:2}, and rows found for a and b are sorted to [b, a].
     */
    fun getPosts(postIds: List<String>): List<PostEntity> {
        var posts: List<PostEntity> = emptyList()
        Completable.fromCallable {
            val postDao = UserDatabase.get().postDao()
            val entities = postDao.getByIdsNow(postIds)
            // An empty query result leaves the initial empty list.
            if (entities.isNotEmpty()) {
                // If an id appears twice, associate keeps its last index.
                val orderById = postIds.withIndex().associate { it.value to it.index }
                posts = entities.sortedBy { orderById[it.postId] }
            }
        }.subscribeOn(Schedulers.io()).blockingAwait()
        return posts
    }

    /**
     * The sort option goes to the DAO as its apiKey string, and isDeleted, including null, is
     * passed on unchanged.
     */
    fun getCommunityPostsPagingSource(
        communityId: String,
        sortOption: AmityCommunityFeedSortOption,
        feedType: AmityFeedType,
        isDeleted: Boolean?, postTypes: List<AmityPost.DataType> = emptyList()
    ): PagingSource<Int, PostEntity> {
        return UserDatabase.get().communityPostPagingDao().getCommunityPostPagingSource(
            communityId,
            feedType,
            isDeleted,
            sortOptions = sortOption.apiKey,
            postTypes = postTypes
        )
    }

    fun getUserPostsPagingSource(
        userId: String,
        sortOption: AmityUserFeedSortOption,
        isDeleted: Boolean?, postTypes: List<AmityPost.DataType> = emptyList()
    ): PagingSource<Int, PostEntity> {
        return UserDatabase.get().userPostPagingDao().getUserFeedPagingSource(
            userId,
            isDeleted,
            sortOptions = sortOption.apiKey,
            postTypes = postTypes
        )
    }

    /**
     * Separate from the V5 source below; each reads through its own paging DAO.
     */
    fun getGlobalPostsPagingSource(): PagingSource<Int, PostEntity> {
        return UserDatabase.get().globalFeedPagingDao().queryGlobalFeedPost()
    }

    fun getGlobalPostsV5PagingSource(): PagingSource<Int, PostEntity> {
        return UserDatabase.get().globalFeedV5PagingDao().queryGlobalFeedPost()
    }

    /**
     * Runs on the caller's thread with no scheduler switch, like decrementCommentCount.
     */
    fun incrementCommentCount(postId: String) {
        UserDatabase.get().postDao().incrementCommentCount(postId)
    }

    fun decrementCommentCount(postId: String) {
        UserDatabase.get().postDao().decrementCommentCount(postId)
    }

    /**
     * Passes only the id to the DAO's updatePost and supplies no new field values.
     */
    fun notifyPost(postId: String) {
        UserDatabase.get().postDao().updatePost(postId)
    }

    /**
     * The query key is the hashCode of the key creator's map, so queries with equal maps pass the
     * same number along with the nonce.
     */
    fun getLatestPosts(
        targetId: String, targetType: String,
        dynamicQueryStreamKeyCreator: DynamicQueryStreamKeyCreator,
        nonce: Int, includeDeleted: Boolean?,
        postTypes: List<String>,
        feedType: AmityFeedType?
    ): Flowable<PostEntity> {
        return UserDatabase.get().postDao().getLatestPost(
            targetId, targetType, includeDeleted, postTypes, dynamicQueryStreamKeyCreator.toMap().hashCode(), nonce, feedType
        )
    }

    fun getPostByIds(postIds: List<String>): Flowable<List<PostEntity>> {
        return UserDatabase.get().postDao().getByPostIds(postIds)
    }

}
