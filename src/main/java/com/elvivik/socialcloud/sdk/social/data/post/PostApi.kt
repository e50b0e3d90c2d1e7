/*
 * Declares the Retrofit endpoints for posts, using both v3 and v4 routes plus v4 and v5 global
 * feeds. Each call returns a Single of the server's DTO: creates, updates, flags and moderation
 * return EkoPostQueryDto, deletion returns EkoDeletionDto, and the flag check returns raw JSON.
 */
package com.elvivik.socialcloud.sdk.social.data.post

import com.syvavia.ekosdk.internal.api.dto.EkoDeletionDto
import com.syvavia.ekosdk.internal.api.dto.EkoPostQueryDto
import com.syvavia.ekosdk.internal.api.socket.request.CreatePostV4Request
import com.syvavia.ekosdk.internal.api.socket.request.PostUpdateRequest
import com.google.gson.JsonObject

import io.reactivex.rxjava3.core.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

internal interface PostApi {

    @POST("api/v4/posts")
    fun createPost(
        @Body request: CreatePostV4Request,
    ): Single<EkoPostQueryDto>

    /**
     * Retrofit leaves out query parameters that are null, so unset filters are simply not sent.
     * Each list parameter is sent once per element under the same key.
     */
    @GET("api/v4/posts")
    fun queryPosts(
        @Query("targetType") targetType: String? = null,
        @Query("targetId") targetId: String? = null,
        @Query("sortBy") sortBy: String? = null,
        @Query("isDeleted") isDeleted: Boolean? = null,
        @Query("feedType") feedType: List<String>? = null,
        @Query("dataTypes") dataTypes: List<String>? = null,
        @Query("matchingOnlyParentPost") matchingOnlyParentPost: Boolean? = null,
        @Query(value = "options[limit]", encoded = true) limit: Int? = null,
        @Query(value = "options[token]", encoded = true) token: String? = null,
    ): Single<EkoPostQueryDto>

    @GET("api/v3/posts/{postId}")
    fun getPost(
        @Path("postId") postId: String? = null
    ): Single<EkoPostQueryDto>

    /**
     * Each id is sent as its own postIds[] entry, for example two ids become two repeated
     * parameters.
     */
    @GET("api/v3/posts/list")
    fun getPostByIds(
        @Query("postIds[]") postIds: List<String>
    ): Single<EkoPostQueryDto>

    /**
     * The flag check returns raw JSON with no typed DTO, so callers parse the result themselves.
     */
    @GET("api/v3/posts/{postId}/isflagbyme")
    fun isFlaggedByMe(
        @Path("postId") postId: String? = null
    ): Single<JsonObject>

    /**
     * When permanent is null it is left out, leaving the server's default deletion mode.
     */
    @DELETE("api/v4/posts/{postId}")
    fun deletePost(
        @Path("postId") postId: String? = null,
        @Query("permanent") permanent: Boolean? = null
    ): Single<EkoDeletionDto>

    @PUT("api/v4/posts/{postId}")
    fun updatePost(
        @Path("postId") postId: String? = null,
        @Body request: PostUpdateRequest? = null,
    ): Single<EkoPostQueryDto>

    @POST("api/v3/posts/{postId}/flag")
    fun flagPost(
        @Path("postId") postId: String? = null
    ): Single<EkoPostQueryDto>

    @DELETE("api/v3/posts/{postId}/unflag")
    fun unflagPost(
        @Path("postId") postId: String? = null
    ): Single<EkoPostQueryDto>

    @POST("api/v3/posts/{postId}/approve")
    fun approvePost(
        @Path("postId") postId: String? = null
    ): Single<EkoPostQueryDto>

    @POST("api/v3/posts/{postId}/decline")
    fun declinePost(
        @Path("postId") postId: String? = null
    ): Single<EkoPostQueryDto>

    /**
     * These feed endpoints page with plain limit and token names, unlike the bracketed
     * options[...] names on queryPosts.
     */
    @GET("api/v4/me/global-feeds")
    fun globalFeedV4(
        @Query("limit") limit: Int? = null,
        @Query("token") token: String? = null,
    ): Single<EkoPostQueryDto>

    @GET("api/v5/me/global-feeds")
    fun globalFeedV5(
        @Query("limit") limit: Int? = null,
        @Query("token") token: String? = null,
    ): Single<EkoPostQueryDto>
}
