/*
 * Feeds the paged reaction list for one object. It requests pages from ReactionRemoteDataStore,
 * saves each page's users and reactions, and records the page's reaction ids in its query token,
 * tied to the key creator. Live updates come from ReactionRepository.getLatestReaction for the
 * same reference and name. The data layer returns RxJava 3 types, which are bridged with toRx2 to
 * the RxJava 2 types the base mediator uses.
 */
package com.elvivik.socialcloud.sdk.core.data.reaction.paging

import co.amity.rxbridge.toRx2
import com.elvivik.socialcloud.sdk.core.data.reaction.ReactionEntityMapper
import com.elvivik.socialcloud.sdk.core.data.reaction.ReactionLocalDataStore
import com.elvivik.socialcloud.sdk.core.data.reaction.ReactionRemoteDataStore
import com.elvivik.socialcloud.sdk.core.data.reaction.ReactionRepository
import com.elvivik.socialcloud.sdk.core.data.user.UserEntityMapper
import com.elvivik.socialcloud.sdk.core.data.user.UserLocalDataStore
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReaction
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionReferenceType
import com.syvavia.ekosdk.internal.api.dto.EkoReactionAndUserListDto
import com.syvavia.ekosdk.internal.data.model.EkoReactionEntity
import com.syvavia.ekosdk.internal.mediator.DynamicQueryStreamMediator
import com.syvavia.ekosdk.internal.token.QueryStreamQueryToken
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * Pages the reactions on an object, the newest first; NONCE and ReactionKeyCreator must match
 * ReactionPagingDao.
 */
internal class ReactionMediator(
    private val referenceType: AmityReactionReferenceType,
    private val referenceId: String,
    private val reactionName: String?
) : DynamicQueryStreamMediator<EkoReactionEntity, EkoReactionAndUserListDto, AmityReaction>(
    nonce = NONCE,
    dynamicQueryStreamKeyCreator = ReactionKeyCreator(referenceType, referenceId, reactionName)
) {

    /**
     * The live stream is filtered by the same reference type, id and reaction name as the paged
     * query.
     */
    override fun provideReactorPublisher(): Flowable<AmityReaction> =
        ReactionRepository().getLatestReaction(referenceType, referenceId, reactionName).toRx2()

    /**
     * The first page is requested by size with no token. Later pages send only the token and no
     * limit.
     */
    override fun getFirstPageRequest(pageSize: Int): Single<EkoReactionAndUserListDto> = getRequest(pageSize, null)

    override fun getFetchByTokenRequest(token: String): Single<EkoReactionAndUserListDto> = getRequest(null, token)

    /**
     * Users are stored before the reactions of the same page; if the user save fails, the
     * reactions are not saved.
     */
    override fun persistResponse(dto: EkoReactionAndUserListDto): Completable {
        return UserLocalDataStore().saveUsers(UserEntityMapper().map(dto.users))
            .andThen(ReactionLocalDataStore().saveReactions(ReactionEntityMapper().map(dto)))
            .toRx2()
    }

    /**
     * The token keeps the key creator as its query parameters, the server's previous and next
     * cursors, and the ids of this page's reactions. The DTO is mapped to entities again here,
     * separately from persistResponse.
     */
    override fun convertResponseToQueryToken(dto: EkoReactionAndUserListDto): QueryStreamQueryToken {
        return QueryStreamQueryToken(
            queryParameters = dynamicQueryStreamKeyCreator,
            previous = dto.token?.previous,
            next = dto.token?.next,
            idLinks = ReactionEntityMapper().map(dto).map { it.reactionId }
        )
    }

    /**
     * A null limit or token is passed through to ReactionRemoteDataStore unchanged.
     */
    private fun getRequest(limit: Int?, token: String?): Single<EkoReactionAndUserListDto> {
        return ReactionRemoteDataStore().getReactions(referenceType, referenceId, reactionName, limit, token).toRx2()
    }

    companion object {
        /**
         * A fixed value shared by every ReactionMediator, whatever its reference or name; the key
         * creator is what tells their lists apart.
         */
        const val NONCE = 114
    }
}
