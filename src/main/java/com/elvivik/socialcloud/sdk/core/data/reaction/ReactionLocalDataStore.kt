/*
 * Keeps reaction rows in the user database in step with server results and local actions. Each
 * write is wrapped in Completable.fromAction, so the database is only touched when the caller
 * subscribes. The field-based add and remove overloads only insert or delete the reaction row. The
 * entity-based overloads also adjust the cached reaction counts on the referenced post, message or
 * comment in one transaction. The read methods pass through the DAO's PagingSource, Flowable or
 * Maybe.
 */
package com.elvivik.socialcloud.sdk.core.data.reaction

import androidx.paging.PagingSource
import com.elvivik.socialcloud.sdk.core.data.session.SessionLocalDataStore
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionReferenceType
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.data.model.EkoReactionEntity
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import org.amity.types.ObjectId
import org.joda.time.DateTime
import kotlin.math.max

internal class ReactionLocalDataStore {

    /**
     * For every id in ids, this first deletes the active user's rows for that reference id and
     * type. It then inserts all of the given reactions. A reaction this user no longer has on
     * those references is dropped, while reactions of other users are kept.
     */
    fun saveReactionsAndDeletePrevious(
        referenceType: AmityReactionReferenceType,
        ids: List<String>,
        reactions: List<EkoReactionEntity>
    ): Completable {
        return Completable.fromAction {
            with(UserDatabase.get().reactionDao()) {
                ids.forEach {
                    deleteByReferenceIdAndUserId(
                        it,
                        referenceType.value,
                        SessionLocalDataStore().getActiveUserId()
                    )
                }
                // The insert runs after every delete. If the order were reversed, the delete for
                // an id would erase the active user's rows just saved for it.
                insert(reactions)
            }
        }
    }

    /**
     * Inserts the given rows without deleting anything first and without touching any parent
     * counts.
     */
    fun saveReactions(reactions: List<EkoReactionEntity>): Completable {
        return Completable.fromAction {
            with(UserDatabase.get().reactionDao()) {
                insert(reactions)
            }
        }
    }

    /**
     * Builds the entity from the given fields and inserts it. Unlike addReaction(reaction), this
     * leaves the parent's reaction counts unchanged.
     */
    fun addReaction(
        reactionId: String,
        referenceType: AmityReactionReferenceType,
        referenceId: String,
        reactionName: String,
        userId: String,
        userDisplayName: String? = null,
        createdAt: DateTime? = null,
        updatedAt: DateTime? = null
    ): Completable {
        return Completable.fromAction {
            val reactionDao = UserDatabase.get().reactionDao()
            val reactionEntity =
                EkoReactionEntity.createReaction(reactionId, referenceType, referenceId, reactionName, userId, createdAt, updatedAt)
            reactionDao.insert(reactionEntity)
        }
    }

    fun removeReaction(
        referenceType: AmityReactionReferenceType,
        referenceId: String,
        reactionName: String,
        userId: String
    ): Completable {
        return Completable.fromAction {
            val reactionDao = UserDatabase.get().reactionDao()
            // Deletes by reference type, reference id, user and reaction name. The parent's counts
            // are not adjusted here.
            reactionDao.deleteByPrimaryKey(referenceType.value, referenceId, userId, reactionName)
        }
    }

    fun getReactionsPagingSource(
        referenceType: AmityReactionReferenceType,
        referenceId: String,
        reactionName: String?
    ): PagingSource<Int, EkoReactionEntity> {
        // Feeds a paged list of stored reactions; a null reactionName is passed on to the DAO
        // unchanged.
        return UserDatabase.get().reactionPagingDao().getReactionPagingSource(
            referenceType,
            referenceId, reactionName
        )
    }

    fun getLatestReaction(
        referenceType: AmityReactionReferenceType,
        referenceId: String,
        reactionName: String?
    ): Flowable<EkoReactionEntity> {
        // DateTime.now() is taken once, when this method is called. It is not taken per emission,
        // and it goes to the DAO together with the filters.
        return UserDatabase.get().reactionDao().getLatestReaction(referenceType.value, referenceId, reactionName, DateTime.now())
    }

    fun getReaction(
        referenceType: AmityReactionReferenceType,
        referenceId: String,
        reactionName: String,
        userId: String
    ): Maybe<EkoReactionEntity> {
        return UserDatabase.get().reactionDao().getReactionByReferenceAndReactionName(referenceType.value,referenceId, reactionName, userId)
    }

    /**
     * Returns an entity that has not been saved, with null createdAt and updatedAt. Storing it is
     * left to the caller, for example through addReaction(reaction).
     */
    fun createReaction(
        referenceType: AmityReactionReferenceType,
        referenceId: String,
        reactionName: String,
        userId: String
    ): EkoReactionEntity {
        // locally created reactions get an id prefixed with '!'
        return EkoReactionEntity.createReaction("!" + ObjectId.get().toHexString(),
            referenceType, referenceId, reactionName, userId, null, null)

    }
    /**
     * Inserts the reaction and raises the parent's counts. The runInTransaction below makes the
     * row and the counters change together or not at all.
     */
    fun addReaction(reaction: EkoReactionEntity): Completable {
        return Completable.fromAction {
            val userDb = UserDatabase.get()
            val reactionDao = userDb.reactionDao()
            userDb.runInTransaction {
                reactionDao.insert(reaction)

                // enumOf turns the stored string back into the enum. Any type other than POST,
                // MESSAGE or COMMENT gets only the insert.
                when (AmityReactionReferenceType.enumOf(reaction.referenceType)) {
                    AmityReactionReferenceType.POST -> {
                        val postDao = userDb.postDao()
                        // When the referenced post is not stored locally, only the reaction row is
                        // written.
                        val post = postDao.getByIdNow(reaction.referenceId)
                        if (post != null) {
                            val map = post.reactions
                            post.reactionCount = post.reactionCount + 1
                            // Both the total and the per-name count rise by one. For example,
                            // reactionCount 4 with {like=2} becomes 5 with {like=3}. The map is
                            // reassigned to the entity before update, so the changed map is
                            // written.
                            map[reaction.reactionName] = post.reactions.getCount(reaction.reactionName) + 1
                            post.reactions = map
                            postDao.update(post)
                        }
                    }
                    AmityReactionReferenceType.MESSAGE -> {
                        val messageDao = userDb.messageDao()
                        val message = messageDao.getByMessageIdNow(reaction.referenceId)
                        if (message != null) {
                            val map = message.reactions
                            message.reactionCount = message.reactionCount + 1
                            map[reaction.reactionName] = message.reactions.getCount(reaction.reactionName) + 1
                            message.reactions = map
                            messageDao.update(message)
                        }
                    }
                    AmityReactionReferenceType.COMMENT -> {
                        val commentDao = userDb.commentDao()
                        val comment = commentDao.getByIdNow(reaction.referenceId)
                        if (comment != null) {
                            val map = comment.reactions
                            comment.reactionCount = comment.reactionCount + 1
                            map[reaction.reactionName] = comment.reactions.getCount(reaction.reactionName) + 1
                            comment.reactions = map
                            commentDao.update(comment)
                            // For a comment on a post, updatePost is also called with the
                            // comment's referenceId, the post it belongs to.
                            if (comment.referenceType == "post") {
                                userDb.postDao().updatePost(comment.referenceId)
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }
    /**
     * Mirrors addReaction(reaction). It deletes the row and lowers the parent's counts in one
     * transaction, using the same type dispatch.
     */
    fun removeReaction(reaction: EkoReactionEntity): Completable {
        return Completable.fromAction {
            val userDb = UserDatabase.get()
            val reactionDao = userDb.reactionDao()
            userDb.runInTransaction {
                val reactionName = reaction.reactionName
                reactionDao.delete(reaction)

                when (AmityReactionReferenceType.enumOf(reaction.referenceType)) {
                    AmityReactionReferenceType.POST -> {
                        val postDao = userDb.postDao()
                        val post = postDao.getByIdNow(reaction.referenceId)
                        if (post != null) {
                            val map = post.reactions
                            // Counts are clamped at zero. A reactionCount of 0 stays 0 instead of
                            // becoming -1.
                            post.reactionCount = max(0, post.reactionCount - 1)
                            // A name whose count is 1 becomes 0, and the key stays in the map with
                            // value 0 rather than being removed.
                            map[reactionName] = max(0, post.reactions.getCount(reactionName) - 1)
                            post.reactions = map
                            postDao.update(post)
                        }
                    }
                    AmityReactionReferenceType.MESSAGE -> {
                        val messageDao = userDb.messageDao()
                        val message = messageDao.getByMessageIdNow(reaction.referenceId)
                        if (message != null) {
                            val map = message.reactions
                            message.reactionCount = max(0, message.reactionCount - 1)
                            map[reactionName] = max(0, message.reactions.getCount(reactionName) - 1)
                            message.reactions = map
                            messageDao.update(message)
                        }
                    }
                    AmityReactionReferenceType.COMMENT -> {
                        val commentDao = userDb.commentDao()
                        val comment = commentDao.getByIdNow(reaction.referenceId)
                        if (comment != null) {
                            val map = comment.reactions
                            comment.reactionCount = max(0, comment.reactionCount - 1)
                            map[reactionName] = max(0, comment.reactions.getCount(reactionName) - 1)
                            comment.reactions = map
                            commentDao.update(comment)
                            // As in addReaction, a comment on a post also calls updatePost with
                            // the comment's referenceId.
                            if (comment.referenceType == "post") {
                                userDb.postDao().updatePost(comment.referenceId)
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }
}
