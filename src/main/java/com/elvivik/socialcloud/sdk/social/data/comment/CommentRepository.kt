/*
 * Coordinates comment data between a remote store and the local database and exposes the results
 * as RxJava streams of mapped comment models. Most write paths call the remote store, persist the
 * response through CommentQueryPersister, then re-read the stored entity by id and map it, so
 * callers get what the database holds rather than the raw response. Creation first writes a
 * temporary local entity and records its sync state on that same object. Reads come from the local
 * store or DAO, or from a Paging 3 pager whose mediator fetches remote pages while a local paging
 * source serves rows. After writes, the related post and parent comment are notified.
 */
package com.elvivik.socialcloud.sdk.social.data.comment

import androidx.paging.PagingConfig
import androidx.paging.PagingData

import co.amity.rxbridge.toRx3

import com.elvivik.socialcloud.sdk.api.core.AmityCoreClient
import com.elvivik.socialcloud.sdk.api.social.comment.query.AmityCommentDataTypeFilter
import com.elvivik.socialcloud.sdk.api.social.comment.query.AmityCommentSortOption
import com.elvivik.socialcloud.sdk.model.core.error.AmityError
import com.elvivik.socialcloud.sdk.model.core.error.AmityException
import com.elvivik.socialcloud.sdk.model.core.mention.AmityMentioneeTarget
import com.elvivik.socialcloud.sdk.model.social.comment.AmityComment
import com.elvivik.socialcloud.sdk.social.data.post.PostLocalDataStore
import com.syvavia.ekosdk.EkoObjectRepository
import com.syvavia.ekosdk.internal.api.dto.EkoMentioneesDto
import com.syvavia.ekosdk.internal.api.socket.request.CommentQueryRequest
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.data.model.EkoCommentFlagEntity
import com.syvavia.ekosdk.internal.entity.CommentEntity
import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagerCreator
import com.syvavia.ekosdk.internal.repository.comment.CommentLoadResult
import com.syvavia.ekosdk.internal.repository.comment.CommentMediator
import com.google.common.base.Objects
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import org.amity.types.ObjectId
import org.joda.time.DateTime

class CommentRepository : EkoObjectRepository() {

    /**
     * Used only as the PagingConfig page size in getCommentPagingData.
     */
    private fun getDefaultPageSize() = 15

    /**
     * Synchronous local lookup with no network call; returns null when no entity is stored for the
     * id. createComment and editComment rely on it to read back the row that was just persisted.
     */
    fun getComment(commentId: String): AmityComment? {
        return CommentLocalDataStore().getComment(commentId)?.let {
            CommentModelMapper().map(it)
        }
    }

    fun getCommentByIds(commentIds: List<String>): Flowable<List<AmityComment>> {
        // The ids passed to the local query come from the server response, not from the argument,
        // so requested ids the server does not return are missing from the result. After
        // persisting, the returned Flowable is the local store's stream for those ids, with each
        // emission mapped to models.
        return CommentRemoteDataStore()
                .getCommentByIds(commentIds)
                .flatMap { result ->
                    CommentQueryPersister()
                            .persist(result)
                            .andThen(
                                    Single.just(
                                            result.comments.map { commentDto -> commentDto.commentId }
                                    )
                            )
                }.flatMapPublisher { commentIds ->
                    CommentLocalDataStore()
                            .getCommentByIds(commentIds)
                            .map { commentEntities ->
                                commentEntities.map { entity -> CommentModelMapper().map(entity) }
                            }
                }
    }

    /**
     * Local only, with no mapping step here because the local store already returns models.
     */
    fun getLatestComments(referenceType: String, referenceId: String): List<AmityComment> {
        return CommentLocalDataStore().getLatestComments(referenceType, referenceId)
    }

    fun getLatestReplies(referenceType: String, referenceId: String, parentId: String): List<AmityComment> {
        return CommentLocalDataStore().getLatestReplies(referenceType, referenceId, parentId)
    }

    /**
     * Maps every entity the local store emits for this id.
     */
    fun observeComment(commentId: String): Flowable<AmityComment> {
        return CommentLocalDataStore()
                .observeComment(commentId)
                .map { entity -> CommentModelMapper().map(entity) }
    }

    fun createComment(
            referenceType: String,
            referenceId: String,
            parentId: String?,
            commentId: String?,
            data: JsonObject?,
            dataTypes: List<String>,
            attachments: JsonArray?,
            metadata: JsonObject?,
            mentionees: List<AmityMentioneeTarget>?
    ): Single<AmityComment> {
        // Built when createComment is called, not on subscription, so every subscription reuses
        // this one entity and its id. The closures below mutate it through updateSyncState.
        val localComment = createTempComment(referenceType, referenceId, parentId, commentId, data, dataTypes, attachments, metadata, mentionees)
        val commentFlag = createTempFlag(localComment.commentId)
        // The insert runs on subscription. The entity is created with CREATED and immediately
        // rewritten as SYNCING before any network call.
        return Single.fromCallable {
            // insertOrUpdate writes the comment row, the flag row, and then the sync state, in
            // that order.
            insertOrUpdate(localComment, commentFlag, AmityComment.State.SYNCING.stateName)
            localComment
        }
                .flatMap { comment ->
                    CommentRemoteDataStore()
                            .createComment(
                                    referenceType,
                                    referenceId,
                                    parentId,
                                    comment.commentId,
                                    data,
                                    attachments,
                                    metadata,
                                    mentionees
                            )
                }.onErrorResumeNext {
                    // Because this follows both the local insert and the remote call, a failure in
                    // either step marks the temporary row FAILED. The error is re-emitted so the
                    // caller still fails; deleteComment later treats FAILED rows as local-only.
                    updateSyncState(localComment, AmityComment.State.FAILED.stateName)
                    Single.error(it)
                }.flatMap {
                    // SYNCED is written to the temporary entity before the response is persisted,
                    // so the persisted server data is written after it. comments[0] requires a
                    // non-empty response; an empty list throws inside flatMap and arrives as an
                    // error on the Single.
                    updateSyncState(localComment, AmityComment.State.SYNCED.stateName)
                    return@flatMap CommentQueryPersister()
                            .persist(it)
                            .andThen(Single.just(it.comments[0].commentId))
                }.map {
                    // Reads the row back by the id from the response, so the returned model
                    // reflects the persisted data.
                    val comment = getComment(it)
                    comment?.getReference()?.let { ref ->
                        val postLocalDataStore = PostLocalDataStore()
                        // POST and CONTENT references both bump the count on the post local store,
                        // keyed by the post id or the content id respectively. Other reference
                        // kinds change no count.
                        when(ref) {
                            is AmityComment.Reference.POST -> {
                                postLocalDataStore.incrementCommentCount(ref.getPostId())
                                postLocalDataStore.notifyPost(ref.getPostId())
                            }
                            is AmityComment.Reference.CONTENT -> {
                                postLocalDataStore.incrementCommentCount(ref.getContentId())
                                postLocalDataStore.notifyPost(ref.getContentId())
                            }
                        }
                    }
                    // Only replies have a parent id, so top-level comments skip this notification.
                    comment?.getParentId()?.let { parentCommentId ->
                        CommentLocalDataStore().notifyParentComment(parentCommentId)
                    }

                    return@map comment
                }
    }

    fun editComment(
            commentId: String,
            data: JsonObject?,
            attachments: JsonArray?,
            metadata: JsonObject?,
            mentionees: List<AmityMentioneeTarget>?
    ): Single<AmityComment> {
        // Unlike createComment, nothing is written locally before the server call. If the update
        // fails, the local row stays unchanged.
        return CommentRemoteDataStore()
                .updateComment(
                        commentId,
                        data,
                        attachments,
                        metadata,
                        mentionees
                )
                .flatMap {
                    CommentQueryPersister()
                            .persist(it)
                            .andThen(Single.just(it.comments[0].commentId))
                }.map {
                    val comment = getComment(it)
                    // Edits do not change counts, so only a POST reference is notified, and
                    // CONTENT references are not.
                    comment?.getReference()?.let { ref ->
                        if (ref is AmityComment.Reference.POST) {
                            val postLocalDataStore = PostLocalDataStore()
                            postLocalDataStore.notifyPost(ref.getPostId())
                        }
                    }
                    comment?.getParentId()?.let { parentCommentId ->
                        CommentLocalDataStore().notifyParentComment(parentCommentId)
                    }
                    return@map comment
                }
    }

    /**
     * Takes the first emission of the local observation as a snapshot, on the IO scheduler, to
     * decide between a local-only delete and a server delete.
     */
    fun deleteComment(commentId: String, hardDelete: Boolean): Completable {
        return CommentLocalDataStore()
                .observeComment(commentId)
                .firstOrError()
                .subscribeOn(Schedulers.io())
                .flatMapCompletable { localComment ->
                    // a comment that failed to sync only exists locally
                    if (localComment.syncState == AmityComment.State.FAILED.stateName) {
                        // Deletes the row locally without calling the server.
                        CommentLocalDataStore().hardDelete(localComment.commentId)
                    } else {
                        CommentRemoteDataStore().deleteComment(commentId, hardDelete)
                            .flatMapCompletable { deletion ->
                                if (deletion.isSuccess) {
                                    val commentLocalDataStore = CommentLocalDataStore()
                                    return@flatMapCompletable commentLocalDataStore
                                        .getComment(commentId)?.run {
                                            // Objects.equal is null-safe. The "post" and "content"
                                            // reference types both decrement the count keyed by
                                            // referenceId, and any other type leaves counts alone.
                                            if (Objects.equal(referenceType, "post")) {
                                                PostLocalDataStore()
                                                    .decrementCommentCount(referenceId)
                                            } else if (Objects.equal(referenceType, "content")) {
                                                PostLocalDataStore()
                                                    .decrementCommentCount(referenceId)
                                            }
                                            // The if/else is the last expression of run, so the
                                            // Completable it yields is the one returned.
                                            // hardDelete removes the row, while the other branch
                                            // soft-deletes it.
                                            if (hardDelete)
                                                commentLocalDataStore.hardDelete(commentId)
                                            else commentLocalDataStore.softDelete(commentId)
                                        } ?: Completable.complete()
                                } else Completable.complete()
                            }
                    }
                }
    }

    fun getCommentPagingData(
            referenceId: String,
            referenceType: String,
            isFilterByParentId: Boolean,
            parentId: String?,
            isDeleted: Boolean?,
            sortOption: AmityCommentSortOption,
            dataTypeFilter: AmityCommentDataTypeFilter?
    ): Flowable<PagingData<AmityComment>> {
        // Placeholders are off, so pages hold only loaded items. The factory lambda builds a new
        // PagingSource each time it is called, as Paging 3 needs a fresh source after each
        // invalidation. The mediator and the source receive the same filter arguments so fetched
        // and displayed rows match.
        val pagerCreator = DynamicQueryStreamPagerCreator(
                pagingConfig = PagingConfig(pageSize = getDefaultPageSize(), enablePlaceholders = false),
                dynamicQueryStreamMediator = CommentMediator(referenceId, referenceType, isFilterByParentId, parentId, isDeleted, sortOption, dataTypeFilter),
                pagingSourceFactory = {
                    CommentLocalDataStore().getCommentPagingSource(referenceId, referenceType, isFilterByParentId, parentId, isDeleted, sortOption, dataTypeFilter)
                },
                modelMapper = CommentModelMapper()
        )

        // Converts the pager's output into an RxJava 3 Flowable.
        return pagerCreator.create().toRx3()
    }

    /**
     * Requests a single item sorted by LAST_CREATED, with no parent id and deleted comments
     * excluded. The result is persisted first and then read back locally.
     */
    fun getLatestComment(referenceId: String, referenceType: String, isFilterByParentId: Boolean): Single<AmityComment> {
        val options = CommentQueryRequest.CommentQueryRequestOptions(
                type = "pagination",
                limit = 1
        )
        val request = CommentQueryRequest(referenceId, referenceType, isFilterByParentId, null, false, AmityCommentSortOption.LAST_CREATED.apiKey, options)

        return CommentRemoteDataStore().queryComments(request)
                .flatMap {
                    CommentQueryPersister().persist(it).andThen(Single.just(it))
                }
                .flatMap {
                    // Fails with ITEM_NOT_FOUND when the server returns no comments or when the
                    // persisted row cannot be read back.
                    if (it.comments.isEmpty()) {
                        Single.error(AmityException.create("item not found", null, AmityError.ITEM_NOT_FOUND))
                    } else {
                        val commentId = it.comments.first().commentId
                        CommentLocalDataStore().getComment(commentId)?.let { entity ->
                            Single.just(CommentModelMapper().map(entity))
                        } ?: Single.error(AmityException.create("item not found", null, AmityError.ITEM_NOT_FOUND))
                    }
                }
    }

    fun observeCommentAfter(referenceType: String,
                            referenceId: String,
                            parentId: String?,
                            isFilterByParentId: Boolean,
                            sortOption: AmityCommentSortOption,
                            offsetCommentId: String?): Flowable<List<AmityComment>> {
        // Goes to the DAO directly, not through the local store, and maps every emitted list.
        return UserDatabase.get()
                .commentDao()
                .observeCommentAfter(referenceType, referenceId, parentId, isFilterByParentId, sortOption, offsetCommentId)
                .map {
                    it.map { entity -> CommentModelMapper().map(entity) }
                }
    }

    /**
     * Fetches the page identified by token with no sort key in the request. The comments are
     * persisted, and only their ids and the next token are returned.
     */
    fun loadComments(referenceId: String, referenceType: String, isFilterByParentId: Boolean, parentId: String?, isDeleted: Boolean?, token: String): Single<CommentLoadResult> {
        val options = CommentQueryRequest.CommentQueryRequestOptions()
        options.type = "pagination"
        options.token = token
        val request = CommentQueryRequest(referenceId, referenceType, isFilterByParentId, parentId, isDeleted, null, options)
        return CommentRemoteDataStore()
                .queryComments(request)
                .flatMap {
                    CommentQueryPersister()
                            .persist(it)
                            .andThen(Single.just(it))
                }
                .map {
                    // A missing next token becomes an empty string. commentIds keep the order of
                    // the response.
                    CommentLoadResult(
                            token = it.token?.next ?: "",
                            commentIds = it.comments.map { entity -> entity.commentId }
                    )
                }
    }

    /**
     * Unlike loadComments, this request starts at skip 0 with an explicit limit and sort key
     * instead of a token.
     */
    fun loadFirstPageComments(referenceType: String,
                              referenceId: String,
                              isFilterByParentId: Boolean,
                              parentId: String?,
                              isDeleted: Boolean?,
                              sortOption: AmityCommentSortOption,
                              limit: Int): Single<CommentLoadResult> {

        val options = CommentQueryRequest.CommentQueryRequestOptions()
        options.skip = 0
        options.limit = limit
        options.type = "pagination"

        val request = CommentQueryRequest(referenceId, referenceType, isFilterByParentId, parentId, isDeleted, sortOption.apiKey, options)
        return CommentRemoteDataStore()
                .queryComments(request)
                .flatMap {
                    CommentQueryPersister()
                            .persist(it)
                            .andThen(Single.just(it))
                }
                .map {
                    CommentLoadResult(
                            token = it.token?.next ?: "",
                            commentIds = it.comments.map { entity -> entity.commentId }
                    )
                }
    }

    /**
     * Delegates to the local store. The same applies to markDeletedBeforeCommentId below.
     */
    fun markDeletedAfterCommentId(commentId: String) = CommentLocalDataStore().markDeletedAfterCommentId(commentId)

    fun markDeletedBeforeCommentId(commentId: String) = CommentLocalDataStore().markDeletedBeforeCommentId(commentId)

    /**
     * Reads the given ids from the DAO in the order set by sortOption and maps each emitted list.
     */
    fun getCommentCollection(ids: List<String>, sortOption: AmityCommentSortOption): Flowable<List<AmityComment>> {
        return UserDatabase.get().commentDao().getAllByIds(ids, sortOption).map { commentEntities ->
            commentEntities.map { commentEntity ->
                CommentModelMapper().map(commentEntity)
            }
        }
    }

    /**
     * Persists the response so the local flag data follows the server. unflagComment below does
     * the same.
     */
    fun flagComment(commentId: String): Completable {
        return CommentRemoteDataStore()
                .flagComment(commentId)
                .flatMapCompletable {
                    CommentQueryPersister().persist(it)
                }
    }

    fun unflagComment(commentId: String): Completable {
        return CommentRemoteDataStore()
                .unflagComment(commentId)
                .flatMapCompletable {
                    CommentQueryPersister().persist(it)
                }
    }

    /**
     * Returns the server's raw JSON without persisting it.
     */
    fun isFlaggedByMe(commentId: String): Single<JsonObject> {
        return CommentRemoteDataStore()
                .isFlaggedByMe(commentId)
    }

    /**
     * Local-only stream for the latest matching comment. The key creator and nonce are passed
     * through unchanged to the local store.
     */
    fun getLatestComment(
            referenceId: String,
            referenceType: String,
            parentId: String?,
            isDeleted: Boolean?,
            dynamicQueryStreamKeyCreator: DynamicQueryStreamKeyCreator,
            nonce: Int
    ): Flowable<AmityComment> {
        return CommentLocalDataStore()
                .getLatestComment(referenceId, referenceType, parentId, isDeleted, dynamicQueryStreamKeyCreator, nonce)
                .map {commentEntity ->
                    CommentModelMapper().map(commentEntity)
                }
    }

    /**
     * Builds the temporary entity used by createComment. A null or blank commentId, for example
     * "", gets a freshly generated ObjectId hex string. editedAt, createdAt and updatedAt all
     * receive the same timestamp. userId is the current client user, and null mentionees become an
     * empty list.
     */
    private fun createTempComment(
            referenceType: String,
            referenceId: String,
            parentId: String?,
            commentId: String?,
            data: JsonObject?,
            dataTypes: List<String>,
            attachments: JsonArray?,
            metadata: JsonObject?,
            mentionees: List<AmityMentioneeTarget>?
    ): CommentEntity {
        val now = DateTime()
        return CommentEntity(
                commentId = if (commentId.isNullOrBlank()) ObjectId.get().toHexString() else commentId,
                referenceType = referenceType,
                referenceId = referenceId,
                userId = AmityCoreClient.getUserId(),
                parentId = parentId,
                dataTypes = dataTypes,
                data = data,
                editedAt = now,
                syncState = AmityComment.State.CREATED.stateName,
                mentionees = getMentioneesDto(mentionees) ?: emptyList(),
                attachments = attachments,
                metadata = metadata
        ).apply {
            this.createdAt = now
            this.updatedAt = now
        }
    }

    /**
     * Null input gives null. Otherwise each target becomes a DTO carrying its type and userIds.
     */
    private fun getMentioneesDto(mentionees: List<AmityMentioneeTarget>?) = mentionees?.map { EkoMentioneesDto(it.type, it.userIds) }

    /**
     * Flag entity carrying only the comment id, inserted next to the temporary comment.
     */
    private fun createTempFlag(commentId: String) =
            EkoCommentFlagEntity(
                    commentId = commentId
            )
    /**
     * The comment row is inserted first, then its flag row, then the row is rewritten with
     * syncState. The stored state therefore ends as the argument, not the CREATED value set at
     * construction.
     */
    private fun insertOrUpdate(comment: CommentEntity, commentFlag: EkoCommentFlagEntity, syncState: String) {
        val commentDao = UserDatabase.get().commentDao()
        val flagDao = UserDatabase.get().commentFlagDao()

        commentDao.insert(comment)
        flagDao.insert(commentFlag)

        updateSyncState(comment, syncState)
    }

    /**
     * Mutates the passed entity in place before writing it, so the caller's reference, such as
     * localComment in createComment, holds the new state. The update writes the whole entity.
     */
    private fun updateSyncState(comment: CommentEntity, syncState: String) {
        val commentDao = UserDatabase.get().commentDao()
        comment.syncState = syncState
        commentDao.update(comment)
    }
}
