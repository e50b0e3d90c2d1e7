/*
 * Retrofit endpoints for polls under api/v3/polls, each giving an RxJava 3 Single of one response.
 * Create, update and vote answer with EkoPollQueryDto, so their results can be stored like any
 * poll query; deletion answers with EkoDeletionDto.
 */
package com.elvivik.socialcloud.sdk.social.data.poll

import com.syvavia.ekosdk.internal.api.dto.EkoDeletionDto
import com.syvavia.ekosdk.internal.api.dto.EkoPollQueryDto
import com.syvavia.ekosdk.internal.api.socket.request.PollCreateRequest
import com.syvavia.ekosdk.internal.api.socket.request.PollUpdateRequest
import com.syvavia.ekosdk.internal.api.socket.request.PollVoteRequest
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

internal interface PollApi {

    @POST("api/v3/polls")
    fun createPoll(@Body request: PollCreateRequest): Single<EkoPollQueryDto>

    @PUT("api/v3/polls/{pollId}")
    fun updatePoll(@Path("pollId") pollId: String, @Body request: PollUpdateRequest): Single<EkoPollQueryDto>

    /**
     * Voting answers with the poll query body rather than a vote object, so the caller can store
     * the poll as it stands after the vote.
     */
    @POST("api/v3/polls/{pollId}/votes")
    fun votePoll(@Path("pollId") pollId: String, @Body request: PollVoteRequest): Single<EkoPollQueryDto>

    @DELETE("api/v3/polls/{pollId}")
    fun deletePoll(@Path("pollId") pollId: String): Single<EkoDeletionDto>
}
