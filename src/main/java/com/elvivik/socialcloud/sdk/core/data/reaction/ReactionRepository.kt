/*
 * Coordinates reaction reads and writes between ReactionLocalDataStore and
 * ReactionRemoteDataStore. Reads are local streams mapped to AmityReaction by ReactionModelMapper.
 * Writes change the local copy of the active user's reaction first, then call the server, and undo
 * the local change if that call fails. Adding an existing reaction or removing a missing one does
 * nothing.
 */
package com.elvivik.socialcloud.sdk.core.data.reaction

import androidx.paging.PagingConfig
import androidx.paging.PagingData
import co.amity.rxbridge.toRx3
import com.elvivik.socialcloud.sdk.core.data.reaction.paging.ReactionMediator
import com.elvivik.socialcloud.sdk.core.data.session.SessionLocalDataStore
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReaction
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionReferenceType
import com.syvavia.ekosdk.EkoObjectRepository
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.data.model.EkoReactionEntity
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagerCreator
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.schedulers.Schedulers

class ReactionRepository : EkoObjectRepository() {

    /**
     * This is a getter, so 15 is returned on every read, and it is the page size of each reaction
     * pager.
     */
    private val defaultPageSize: Int
        get() = 15

    /**
     * Pages are read from the local paging source for this reference and name, and
     * ReactionMediator is given the same query. Placeholders are off, so only loaded items are
     * emitted.
     */
    fun getReactionPagingData(
        referenceType: AmityReactionReferenceType,
        referenceId: String,
        reactionName: String?
    ): Flowable<PagingData<AmityReaction>> {
        val pagerCreator = DynamicQueryStreamPagerCreator(
            PagingConfig(
                pageSize = defaultPageSize,
                enablePlaceholders = false
            ),
            dynamicQueryStreamMediator = ReactionMediator(
                referenceType = referenceType,
                referenceId = referenceId,
                reactionName = reactionName
            ),
            pagingSourceFactory = {
                ReactionLocalDataStore().getReactionsPagingSource(
                    referenceType,
                    referenceId,
                    reactionName
                )
            },
            modelMapper = ReactionModelMapper()
        )
        // Converts the pager's stream into an RxJava 3 Flowable.
        return pagerCreator.create().toRx3()
    }

    /**
     * Blocks the calling thread while the DAO query runs on the IO scheduler. It then returns only
     * the reaction names, or an empty list when no rows match.
     */
    fun getMyReactions(referenceType: AmityReactionReferenceType, referenceId: String): List<String> {
        var reactions: List<String> = listOf()

        Completable.fromCallable {
            reactions = UserDatabase.get().reactionDao().getAllMyReactionsByReferenceTypeAndReferenceIdNow(referenceType.value, referenceId)
                .let { reactionEntities ->
                    if (reactionEntities.isNotEmpty()) {
                        reactionEntities.map { it.reactionName }
                    } else {
                        emptyList()
                    }
                }
        }
            .subscribeOn(Schedulers.io())
            .blockingAwait()

        return reactions
    }

    fun getLatestReaction(
        referenceType: AmityReactionReferenceType,
        referenceId: String,
        reactionName: String?
    ): Flowable<AmityReaction> {
        return ReactionLocalDataStore()
            .getLatestReaction(referenceType, referenceId, reactionName)
            .map {
                ReactionModelMapper().map(it)
            }
    }

    /**
     * If the active user already has a reaction with this name locally, this completes without any
     * request. Otherwise it inserts a new local entity and only then calls the server.
     */
    fun addReaction(referenceType: AmityReactionReferenceType, referenceId: String, reactionName: String) =
        getMyReaction(referenceType, referenceId, reactionName)
            .subscribeOn(Schedulers.io())
            .isEmpty
            .flatMapCompletable { isEmpty ->
                if (isEmpty) {
                    val reaction = createMyReaction(referenceType, referenceId, reactionName)
                    ReactionLocalDataStore()
                        .addReaction(reaction)
                        .concatWith(
                            ReactionRemoteDataStore()
                                .addReaction(referenceType, referenceId, reactionName)
                                .ignoreElement()
                                .onErrorResumeNext {
                                    // On a server failure the local insert is rolled back, and the
                                    // stream ends with the rollback's result, so the remote error
                                    // itself is not passed on.
                                    ReactionLocalDataStore().removeReaction(reaction)
                                }
                        )
                } else {
                    Completable.complete()
                }
            }

    /**
     * When no matching local reaction exists, the Maybe is empty and this completes with no local
     * or remote change.
     */
    fun removeReaction(referenceType: AmityReactionReferenceType, referenceId: String, reactionName: String) =
        getMyReaction(referenceType, referenceId, reactionName)
            .subscribeOn(Schedulers.io())
            .flatMapCompletable { removingReaction ->
                ReactionLocalDataStore()
                    .removeReaction(removingReaction)
                    .concatWith(
                        ReactionRemoteDataStore()
                            .removeReaction(referenceType, referenceId, reactionName)
                            .ignoreElement()
                            .onErrorResumeNext {
                                // A failed server removal re-inserts the same entity, which
                                // restores the local state.
                                ReactionLocalDataStore().addReaction(removingReaction)
                            }
                    )
            }

    /**
     * Matches on reference, name and the active session user's id, so only that user's own
     * reaction is found.
     */
    private fun getMyReaction(
        referenceType: AmityReactionReferenceType,
        referenceId: String,
        reactionName: String
    ): Maybe<EkoReactionEntity> =
        ReactionLocalDataStore()
            .getReaction(referenceType, referenceId, reactionName, SessionLocalDataStore().getActiveUserId())

    /**
     * addReaction keeps this instance, so a rollback removes exactly the entity it inserted.
     */
    fun createMyReaction(referenceType: AmityReactionReferenceType, referenceId: String, reactionName: String) =
        ReactionLocalDataStore()
            .createReaction(referenceType, referenceId, reactionName, SessionLocalDataStore().getActiveUserId())

}
