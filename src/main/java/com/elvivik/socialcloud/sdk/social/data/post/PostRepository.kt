/*
 * Coordinates the remote post API, the local post cache and Jetpack Paging streams for posts.
 * Writes go to PostRemoteDataStore, the server response is stored through PostQueryPersister, and
 * reads come from PostLocalDataStore and are mapped to AmityPost by PostModelMapper. Each paging
 * method pairs a mediator that loads pages from the server with a local paging source, so the
 * screen always reads from the cache. Approve and decline set the feed type locally before the
 * server call and roll it back if that call fails. The class holds no fields, and every helper is
 * created fresh for each call.
 */
package com.elvivik.socialcloud.sdk.social.data.post

import androidx.paging.PagingConfig
import androidx.paging.PagingData

import co.amity.rxbridge.toRx3

import com.elvivik.socialcloud.sdk.api.social.post.query.AmityCommunityFeedSortOption
import com.elvivik.socialcloud.sdk.api.social.post.query.AmityUserFeedSortOption
import com.elvivik.socialcloud.sdk.common.AmityObjectRepository
import com.elvivik.socialcloud.sdk.common.ModelMapper
import com.elvivik.socialcloud.sdk.core.data.tombstone.TombstoneRepository
import com.elvivik.socialcloud.sdk.model.core.error.AmityError
import com.elvivik.socialcloud.sdk.model.core.mention.AmityMentioneeTarget
import com.elvivik.socialcloud.sdk.model.social.feed.AmityFeedType
import com.elvivik.socialcloud.sdk.model.social.post.AmityPost
import com.elvivik.socialcloud.sdk.model.social.post.AmityPostAttachment
import com.syvavia.ekosdk.internal.PostEntity
import com.syvavia.ekosdk.internal.TombstoneModelType
import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagerCreator
import com.syvavia.ekosdk.internal.paging.QueryStreamPagerCreator
import com.syvavia.ekosdk.internal.repository.post.CommunityPostMediator
import com.syvavia.ekosdk.internal.repository.post.CustomPostRankingMediator
import com.syvavia.ekosdk.internal.repository.post.GlobalFeedMediator
import com.syvavia.ekosdk.internal.repository.post.UserPostMediator
import com.google.gson.JsonObject

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

internal class PostRepository : AmityObjectRepository<PostEntity, AmityPost>() {

    /**
     * If the server answers ITEM_NOT_FOUND, the cached post is hard-deleted first and then the
     * same error is re-emitted, so the cache no longer holds a post the server has lost. Any other
     * error passes through untouched.
     */
    override fun fetchAndSave(objectId: String): Completable {
        return PostRemoteDataStore().fetchPost(objectId)
            .flatMapCompletable { PostQueryPersister().persist(it) }
            .onErrorResumeNext {
                if (AmityError.from(it) == AmityError.ITEM_NOT_FOUND)
                    PostLocalDataStore().hardDelete(objectId).andThen(Completable.error(it))
                else Completable.error(it)
            }
    }

    override fun queryFromCache(objectId: String): PostEntity? {
        return PostLocalDataStore().getPost(objectId)
    }

    override fun mapper(): ModelMapper<PostEntity, AmityPost> {
        return PostModelMapper()
    }

    override fun observeFromCache(objectId: String): Flowable<PostEntity> {
        return PostLocalDataStore().observe(objectId)
    }

    /**
     * The server results are persisted before the read. The local query uses the ids the server
     * returned, not the ids requested, so an id the server omits is absent from the result.
     */
    fun getPostByIds(postIds: List<String>): Flowable<List<AmityPost>> {
        return PostRemoteDataStore().getPostByIds(postIds).flatMap { query ->
            PostQueryPersister().persist(query).andThen(Single.just(query.posts.map { it.postId }))
        }.flatMapPublisher {
            PostLocalDataStore().getPostByIds(it).map { it.map { PostModelMapper().map(it) } }
        }
    }

    fun getUserPostPagingData(
        userId: String,
        sortOption: AmityUserFeedSortOption,
        isDeleted: Boolean?,
        postTypes: List<AmityPost.DataType> = emptyList()
    ): Flowable<PagingData<AmityPost>> {
        // With getDefaultPageSize() at 20, the first load asks for 20 / 2 = 10 items and later
        // pages ask for 20. A prefetchDistance of 0 means a load starts only when the edge of the
        // loaded items is reached.
        val config = PagingConfig(
            pageSize = getDefaultPageSize(),
            prefetchDistance = 0,
            enablePlaceholders = true,
            initialLoadSize = getDefaultPageSize() / 2
        )
        // The mediator and the local paging source get the same user, sort, deletion and type
        // filters, so pages fetched remotely match the rows the cached source selects. The factory
        // lambda builds a new source each time the pager asks for one.
        val dynamicQueryPagerFactory = DynamicQueryStreamPagerCreator(
            pagingConfig = config,
            dynamicQueryStreamMediator = UserPostMediator(userId, sortOption.apiKey, isDeleted, postTypes),
            pagingSourceFactory = {
                PostLocalDataStore().getUserPostsPagingSource(userId, sortOption, isDeleted, postTypes)
            },
            modelMapper = PostModelMapper()
        )

        // toRx3 turns the pager's coroutine Flow into an RxJava 3 Flowable for callers.
        return dynamicQueryPagerFactory.create().toRx3()
    }

    fun getCommunityPostPagingData(
        communityId: String,
        sortOption: AmityCommunityFeedSortOption,
        feedType: AmityFeedType,
        isDeleted: Boolean?,
        postTypes: List<AmityPost.DataType> = emptyList()
    ): Flowable<PagingData<AmityPost>> {
        val config = PagingConfig(
            pageSize = getDefaultPageSize(),
            prefetchDistance = 0,
            enablePlaceholders = true,
            initialLoadSize = getDefaultPageSize() / 2
        )

        // As in the user feed, the mediator and the local source must get identical filters; here
        // feedType is added to both.
        val dynamicQueryPagerFactory = DynamicQueryStreamPagerCreator(
            pagingConfig = config,
            dynamicQueryStreamMediator = CommunityPostMediator(communityId, sortOption.apiKey, isDeleted, feedType, postTypes),
            pagingSourceFactory = {
                PostLocalDataStore().getCommunityPostsPagingSource(communityId, sortOption, feedType, isDeleted, postTypes)
            },
            modelMapper = PostModelMapper()
        )

        return dynamicQueryPagerFactory.create().toRx3()
    }

    fun getGlobalFeedPagingData(): Flowable<PagingData<AmityPost>> {
        val config = PagingConfig(
            pageSize = getDefaultPageSize(),
            prefetchDistance = 0,
            enablePlaceholders = true,
            initialLoadSize = getDefaultPageSize() / 2
        )

        // The global feed takes no filters, so it uses the plain QueryStreamPagerCreator rather
        // than the dynamic one.
        val queryStreamPagerFactory = QueryStreamPagerCreator(
            pagingConfig = config,
            queryStreamMediator = GlobalFeedMediator(),
            pagingSourceFactory = { PostLocalDataStore().getGlobalPostsPagingSource() },
            modelMapper = PostModelMapper()
        )
        return queryStreamPagerFactory.create().toRx3()
    }

    fun getCustomPostRankingPagingData(
    ): Flowable<PagingData<AmityPost>> {
        val config = PagingConfig(
            pageSize = getDefaultPageSize(),
            prefetchDistance = 0,
            enablePlaceholders = true,
            initialLoadSize = getDefaultPageSize() / 2
        )

        // Reads from getGlobalPostsV5PagingSource, a different local source from the one the
        // global feed uses.
        val queryStreamPagerFactory = QueryStreamPagerCreator(
            pagingConfig = config,
            queryStreamMediator = CustomPostRankingMediator(),
            pagingSourceFactory = { PostLocalDataStore().getGlobalPostsV5PagingSource() },
            modelMapper = PostModelMapper()
        )
        return queryStreamPagerFactory.create().toRx3()
    }

    fun getPost(postId: String): AmityPost? {
        // Reads the cache synchronously with no network call, and returns null when the post is
        // not cached.
        return PostLocalDataStore().getPost(postId)?.let { PostModelMapper().map(it) }
    }

    fun getPosts(postIds: List<String>): List<AmityPost> {
        // An empty id list returns at once without querying the store.
        return if (postIds.isNotEmpty()) PostLocalDataStore().getPosts(postIds)
            .map { PostModelMapper().map(it) }
        else emptyList()
    }

    fun createPostV4(
        targetType: String,
        targetId: String,
        data: JsonObject,
        attachments: List<AmityPostAttachment>?,
        dataType: AmityPost.DataType? = null,
        metadata: JsonObject?,
        mentionees: List<AmityMentioneeTarget>?
    ): Single<String> {
        // After the response is persisted, the Single emits the id of the first post in it. If
        // that element is null, it emits an empty string instead.
        return PostRemoteDataStore().createPost(targetType, targetId, data, attachments, dataType, metadata, mentionees)
            .flatMap { postQuery ->
                PostQueryPersister().persist(postQuery).andThen(
                    Single.just(
                        postQuery.posts.first()?.postId ?: ""
                    )
                )
            }
    }

    fun deletePost(postId: String, hardDelete: Boolean): Completable {
        return PostRemoteDataStore().deletePost(postId, hardDelete).flatMapCompletable {
            // A response with isSuccess false completes without changing the cache.
            if (!it.isSuccess) {
                Completable.complete()
            } else if (hardDelete) {
                // The local row is removed first. Completable.defer makes the tombstone write run
                // only after the delete completes, and the tombstone records ITEM_NOT_FOUND for
                // the post.
                PostLocalDataStore().hardDelete(postId).andThen(
                    Completable.defer {
                        TombstoneRepository().saveTombstone(
                            objectId = postId,
                            modelType = TombstoneModelType.POST,
                            error = AmityError.ITEM_NOT_FOUND
                        )
                    }
                )
            } else {
                // A soft delete keeps the row and leaves its handling to
                // PostLocalDataStore.softDelete.
                PostLocalDataStore().softDelete(postId)
            }
        }
    }

    fun approvePost(postId: String): Completable {
        // Set inside the callable and read in doOnError, so the rollback restores the feed type
        // seen just before the optimistic update. It stays NONE if the callable fails before
        // reading it.
        var initialFeedType: AmityFeedType = AmityFeedType.NONE
        return Flowable.fromCallable {
            initialFeedType = PostLocalDataStore().getFeedType(postId)
            // Sets the post to PUBLISHED locally before the server call, so observers see the
            // change at once.
            PostLocalDataStore().updateFeedType(postId, AmityFeedType.PUBLISHED)
        }.flatMapCompletable {
            PostRemoteDataStore().approvePost(postId).ignoreElement()
        }.doOnError {
            // Example: if the post was in feed X and the call fails with a network error, it goes
            // back to X. A FORBIDDEN_ERROR sets it to NONE instead. doOnError does not swallow the
            // error, so the caller still receives it.
            if (AmityError.from(it) == AmityError.FORBIDDEN_ERROR)
                PostLocalDataStore().updateFeedType(postId, AmityFeedType.NONE)
            else PostLocalDataStore().updateFeedType(postId, initialFeedType)
        }
    }

    fun declinePost(postId: String): Completable {
        var initialFeedType: AmityFeedType = AmityFeedType.NONE
        return Flowable.fromCallable {
            initialFeedType = PostLocalDataStore().getFeedType(postId)
            // Mirrors approvePost with DECLINED as the optimistic value, and uses the same
            // rollback rules.
            PostLocalDataStore().updateFeedType(postId, AmityFeedType.DECLINED)
        }.flatMapCompletable {
            PostRemoteDataStore().declinePost(postId).ignoreElement()
        }.doOnError {
            if (AmityError.from(it) == AmityError.FORBIDDEN_ERROR)
                PostLocalDataStore().updateFeedType(postId, AmityFeedType.NONE)
            else PostLocalDataStore().updateFeedType(postId, initialFeedType)
        }
    }

    fun editPost(
        postId: String,
        data: JsonObject,
        metadata: JsonObject?,
        mentionees: List<AmityMentioneeTarget>?,
        attachments: List<AmityPostAttachment>?
    ): Completable {
        // There is no optimistic write here; the cache changes only after the server returns the
        // edited post.
        return PostRemoteDataStore().editPost(postId, data, metadata, mentionees, attachments)
            .flatMapCompletable {
                PostQueryPersister().persist(it)
            }
    }

    fun flagPost(postId: String): Completable {
        // Persisting the returned query updates the cached post with the server's flag state;
        // unFlagPost does the same.
        return PostRemoteDataStore().flagPost(postId).flatMapCompletable {
            PostQueryPersister().persist(it)
        }
    }

    fun unFlagPost(postId: String): Completable {
        return PostRemoteDataStore().unFlagPost(postId).flatMapCompletable {
            PostQueryPersister().persist(it)
        }
    }

    fun getLatestPost(
        targetId: String,
        targetType: String,
        includeDeleted: Boolean?,
        postTypes: List<AmityPost.DataType>,
        dynamicQueryStreamKeyCreator: DynamicQueryStreamKeyCreator,
        nonce: Int,
        feedType: AmityFeedType? = null
    ): Flowable<AmityPost> {
        // Observes the cache only and makes no server call. The post types are converted to their
        // API keys, and the key creator and nonce are passed through unchanged to the local store.
        return PostLocalDataStore().getLatestPosts(
            targetId,
            targetType,
            dynamicQueryStreamKeyCreator,
            nonce,
            includeDeleted,
            postTypes.map { it.apiKey },
            feedType
        ).map { PostModelMapper().map(it) }
    }

    fun isFlaggedByMe(postId: String): Single<JsonObject> {
        // Returns the server's raw JSON and stores nothing.
        return PostRemoteDataStore().isFlaggedByMe(postId)
    }

    /**
     * One page size shared by all four paging configs, and it also sets the halved initial load
     * size.
     */
    private fun getDefaultPageSize(): Int = 20
}
