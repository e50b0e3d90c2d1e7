/*
 * Reads and writes cached comments through the DAOs of `UserDatabase.get()`, handing callers
 * either raw `CommentEntity` rows or `AmityComment` models built by `CommentModelMapper`. Reads
 * come in three styles. Methods returning `Completable`, `Flowable` or a `PagingSource` hand the
 * DAO's stream to the caller. `getComment`, `getLatestComments`, `getLatestReplies` and
 * `hasInLocal` run their query on `Schedulers.io()` and block the calling thread until it
 * finishes. The remaining `Unit` methods call the DAO directly on whatever thread invokes them.
 */
package com.elvivik.socialcloud.sdk.social.data.comment

import androidx.paging.PagingSource

import com.elvivik.socialcloud.sdk.api.social.comment.query.AmityCommentDataTypeFilter
import com.elvivik.socialcloud.sdk.api.social.comment.query.AmityCommentSortOption
import com.elvivik.socialcloud.sdk.model.social.comment.AmityComment
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.entity.CommentEntity
import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

internal class CommentLocalDataStore {

    /**
     * `fromAction` defers the write until the caller subscribes, and no scheduler is set here, so
     * the subscriber's thread does the work.
     */
    fun saveComments(comments: List<CommentEntity>): Completable {
        return Completable.fromAction {
            UserDatabase.get().commentDao().save(comments)
        }
    }

    fun getComment(commentId: String): CommentEntity? {
        var comment: CommentEntity? = null
        // The lambda stores its result in the captured `comment`, and `blockingAwait` returns only
        // after the io-thread query has finished, so the `return` below sees that value. It is
        // null when no row matches, and a DAO error is rethrown here.
        Completable.fromCallable {
            comment = UserDatabase.get().commentDao().getByIdNow(commentId)
        }.subscribeOn(Schedulers.io()).blockingAwait()
        return comment
    }

    fun notifyParentComment(parentId: String) {
        UserDatabase.get().commentDao().updateComment(parentId)
    }

    fun getLatestComments(referenceType: String, referenceId: String): List<AmityComment> {
        var comments: List<AmityComment> = listOf()
        Completable.fromCallable {
            val commentEntities =
                UserDatabase.get().commentDao().getLatestComments(referenceType, referenceId)
            // A query with no rows yields an empty list. Otherwise each entity is converted by a
            // new `CommentModelMapper` instance.
            comments = if(commentEntities.isNotEmpty()) commentEntities.map {
                CommentModelMapper().map(it)
            } else listOf()
        }.subscribeOn(Schedulers.io()).blockingAwait()
        return comments
    }

    fun getLatestReplies(
        referenceType: String,
        referenceId: String,
        parentId: String
    ): List<AmityComment> {
        var comments: List<AmityComment> = listOf()
        Completable.fromCallable {
            val commentEntities =
                UserDatabase.get().commentDao()
                    .getLatestReplies(
                        parentId,
                        referenceType,
                        referenceId,
                        AmityCommentSortOption.LAST_CREATED
                    )
            comments = if(commentEntities.isNotEmpty()) commentEntities.map {
                CommentModelMapper().map(it)
            } else listOf()
        }.subscribeOn(Schedulers.io()).blockingAwait()
        return comments
    }

    fun observeComment(commentId: String): Flowable<CommentEntity> {
        return UserDatabase.get().commentDao().getById(commentId)
    }

    /**
     * This runs synchronously on the caller's thread, without the io-thread blocking used by the
     * reads above.
     */
    fun markDeletedAfterCommentId(commentId: String) {
        UserDatabase.get().commentDao().markAllDeletedAfterCommentId(commentId)
    }


    fun markDeletedBeforeCommentId(commentId: String) {
        UserDatabase.get().commentDao().markAllDeletedBeforeCommentId(commentId)
    }

    fun hardDelete(commentId: String): Completable {
        return UserDatabase.get().commentDao().deleteById(commentId)
    }

    fun softDelete(commentId: String): Completable {
        return UserDatabase.get().commentDao().softDeleteById(commentId)
    }

    /**
     * The result becomes true only when `getByIdNow` returns a row. A missing row leaves the
     * initial false.
     */
    fun hasInLocal(commentId: String): Boolean {
        var hasInLocal = false
        Completable.fromCallable {
            val comment =
                UserDatabase.get().commentDao().getByIdNow(commentId)
            if (comment != null) hasInLocal = true
        }.subscribeOn(Schedulers.io()).blockingAwait()
        return hasInLocal
    }

    fun deleteByReferenceId(referenceId: String): Completable {
        val dao = UserDatabase.get().commentDao()
        return dao.deleteByReferenceId(referenceId)
    }

    /**
     * All filters, including the nullable `parentId`, `isDeleted` and `dataTypeFilter`, go
     * unchanged to `commentPagingDao`, which decides how nulls are treated.
     */
    fun getCommentPagingSource(
        referenceId: String,
        referenceType: String,
        isFilterByParentId: Boolean,
        parentId: String?,
        isDeleted: Boolean?,
        sortOption: AmityCommentSortOption,
        dataTypeFilter: AmityCommentDataTypeFilter?
    ): PagingSource<Int, CommentEntity> {
        return UserDatabase.get().commentPagingDao().getCommentPagingSource(
                referenceId,
                referenceType,
                isFilterByParentId,
                parentId,
                isDeleted,
                sortOption,
                dataTypeFilter
            )
    }

    fun getLatestComment(
        referenceId: String,
        referenceType: String,
        parentId: String?,
        isDeleted: Boolean?,
        dynamicQueryStreamKeyCreator: DynamicQueryStreamKeyCreator,
        nonce: Int
    ): Flowable<CommentEntity> {
        // The query key is the `hashCode()` of the key creator's map, so two creators whose maps
        // are equal produce the same key. `nonce` is passed alongside it unchanged.
        return UserDatabase.get().commentDao().getLatestComment(
                referenceType,
                referenceId,
                parentId,
                isDeleted,
                dynamicQueryStreamKeyCreator.toMap().hashCode(),
                nonce
            )
    }

    fun getCommentByIds(commentIds: List<String>): Flowable<List<CommentEntity>> {
        return UserDatabase.get().commentDao()
            .getByCommentIds(commentIds)
    }
}
