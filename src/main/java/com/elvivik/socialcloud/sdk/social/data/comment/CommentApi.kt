/*
 * Retrofit declarations of the comment endpoints: create, update, delete, fetch by ids, paged
 * query, flag, unflag and the current user's flag check. Each returns an RxJava 3 Single of the
 * response DTO or raw JSON.
 */
package com.elvivik.socialcloud.sdk.social.data.comment

import com.google.gson.JsonObject
import com.syvavia.ekosdk.internal.api.dto.EkoCommentQueryDto
import com.syvavia.ekosdk.internal.api.dto.EkoDeletionDto
import com.syvavia.ekosdk.internal.api.socket.request.CommentCreateRequest
import com.syvavia.ekosdk.internal.api.socket.request.CommentUpdateRequest
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

internal interface CommentApi {

    @POST("api/v3/comments")
    fun createComment(@Body request: CommentCreateRequest): Single<EkoCommentQueryDto>

    @PUT("api/v3/comments/{commentId}")
    fun updateComment(@Path("commentId") commentId: String, @Body request: CommentUpdateRequest): Single<EkoCommentQueryDto>

    /**
     * When permanent is true, a hard delete is requested; the response is a deletion DTO, not the
     * comment.
     */
    @DELETE("api/v3/comments/{commentId}")
    fun deleteComment(@Path("commentId") commentId: String, @Query("permanent") permanent: Boolean): Single<EkoDeletionDto>

    /**
     * Retrofit repeats the commentIds[] parameter once for each id in the list.
     */
    @GET("api/v3/comments/list")
    fun getCommentByIds(@Query("commentIds[]") commentIds: List<String>): Single<EkoCommentQueryDto>

    /**
     * filterByParentId is a non-null Boolean and is always sent, while the nullable parameters are
     * left out of the URL when null. The options[...] names are marked encoded, so their brackets
     * go out as written.
     */
    @GET("api/v3/comments")
    fun queryComments(
        @Query("referenceId") referenceId: String,
        @Query("referenceType") referenceType: String,
        @Query("filterByParentId") filterByParentId: Boolean,
        @Query("parentId") parentId: String?,
        @Query("isDeleted") isDeleted: Boolean?,
        @Query("sortBy") sortBy: String?,
        @Query(value = "options[type]", encoded = true) type: String?,
        @Query(value = "options[limit]", encoded = true) limit: Int?,
        @Query(value = "options[skip]", encoded = true) skip: Int?,
        @Query(value = "options[token]", encoded = true) token: String?
    ): Single<EkoCommentQueryDto>

    @POST("api/v3/comments/{commentId}/flag")
    fun flagComment(@Path("commentId") commentId: String): Single<EkoCommentQueryDto>

    /**
     * Unflagging uses the DELETE method on the separate unflag path, not on the flag path.
     */
    @DELETE("api/v3/comments/{commentId}/unflag")
    fun unflagComment(@Path("commentId") commentId: String): Single<EkoCommentQueryDto>

    /**
     * Returns an untyped JsonObject for callers to read.
     */
    @GET("api/v3/comments/{commentId}/isflagbyme")
    fun isFlaggedByMe(@Path("commentId") commentId: String): Single<JsonObject>
}
