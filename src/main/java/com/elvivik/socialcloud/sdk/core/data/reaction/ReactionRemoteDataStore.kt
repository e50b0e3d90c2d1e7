/*
 * Wraps the reaction endpoints of ReactionApi in RxJava Singles. Each call first resolves the API
 * through AmityHttpClient and then sends a query, add or remove request inside flatMap. Message
 * references pass 5 as an extra argument to every endpoint, and other reference types pass null.
 */
package com.elvivik.socialcloud.sdk.core.data.reaction

import com.elvivik.socialcloud.sdk.core.data.reaction.dto.ReactionAddedDto
import com.elvivik.socialcloud.sdk.core.data.reaction.dto.ReactionRemovedDto
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionReferenceType
import com.syvavia.ekosdk.internal.api.AmityHttpClient
import com.syvavia.ekosdk.internal.api.dto.EkoReactionAndUserListDto
import com.syvavia.ekosdk.internal.api.socket.request.AddReactionRequest
import com.syvavia.ekosdk.internal.api.socket.request.RemoveReactionRequest
import io.reactivex.rxjava3.core.Single

class ReactionRemoteDataStore {

    fun getReactions(
        referenceType: AmityReactionReferenceType,
        referenceId: String,
        reactionName: String? = null,
        limit: Int? = null,
        token: String? = null
    ): Single<EkoReactionAndUserListDto> {
        // An empty reaction name means no filter by name
        var actualReactionName = reactionName
        // Only an empty string is cleared, so "" becomes null. Null stays null, and any other
        // name, even " ", is sent as given.
        if (reactionName?.isEmpty() == true) {
            actualReactionName = null
        }
        return AmityHttpClient
            .get(ReactionApi::class)
            .flatMap {
                // The fourth argument is 5 for MESSAGE references and null otherwise. Limit and
                // token pass through unchanged, so a null for either is sent as null.
                it.queryReactions(
                    referenceType.value,
                    referenceId,
                    actualReactionName,
                    if (referenceType == AmityReactionReferenceType.MESSAGE) 5 else null,
                    limit,
                    token
                )
            }
    }

    /**
     * Building the request inside fromCallable delays it until subscription. An exception thrown
     * while building it becomes an error of the Single instead of escaping this call.
     */
    fun addReaction(referenceType: AmityReactionReferenceType, referenceId: String, reactionName: String): Single<ReactionAddedDto> =
        Single.fromCallable { AddReactionRequest(referenceType.value, referenceId, reactionName, if (referenceType == AmityReactionReferenceType.MESSAGE) 5 else null) }
            .flatMap { request ->
                AmityHttpClient
                    .get(ReactionApi::class)
                    .flatMap { it.addReaction(request) }
            }

    /**
     * Mirrors addReaction with a RemoveReactionRequest and the same MESSAGE-only value of 5.
     */
    fun removeReaction(referenceType: AmityReactionReferenceType, referenceId: String, reactionName: String): Single<ReactionRemovedDto> =
        Single.fromCallable { RemoveReactionRequest(referenceType.value, referenceId, reactionName, if (referenceType == AmityReactionReferenceType.MESSAGE) 5 else null) }
            .flatMap { request ->
                AmityHttpClient
                    .get(ReactionApi::class)
                    .flatMap { it.removeReaction(request) }
            }

}
