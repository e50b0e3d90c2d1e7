/*
 * Declares the Retrofit endpoints for reactions. There is a filtered, paged query of the reactions
 * on one reference, plus add and remove calls. The add and remove calls each send a request object
 * as the body and emit a single response.
 */
package com.elvivik.socialcloud.sdk.core.data.reaction

import com.elvivik.socialcloud.sdk.core.data.reaction.dto.ReactionAddedDto
import com.elvivik.socialcloud.sdk.core.data.reaction.dto.ReactionRemovedDto
import com.syvavia.ekosdk.internal.api.dto.EkoReactionAndUserListDto
import com.syvavia.ekosdk.internal.api.socket.request.AddReactionRequest
import com.syvavia.ekosdk.internal.api.socket.request.RemoveReactionRequest
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Query

internal interface ReactionApi {

    /**
     * Retrofit leaves null arguments out of the URL. The options[...] keys are marked encoded, so
     * their brackets go into the query string as written.
     */
    @GET("api/v3/reactions")
    fun queryReactions(
        @Query("referenceType") referenceType: String,
        @Query("referenceId") referenceId: String,
        @Query("reactionName") reactionName: String? = null,
        @Query("referenceVersion") referenceVersion: Int? = null,
        @Query(value = "options[limit]", encoded = true) limit: Int? = null,
        @Query(value = "options[token]", encoded = true) token: String? = null
    ): Single<EkoReactionAndUserListDto>

    @POST("api/v2/reactions")
    fun addReaction(@Body request: AddReactionRequest): Single<ReactionAddedDto>

    @HTTP(
        method = "DELETE", path = "api/v2/reactions", hasBody = true
    )
    fun removeReaction(@Body request: RemoveReactionRequest): Single<ReactionRemovedDto>
}
