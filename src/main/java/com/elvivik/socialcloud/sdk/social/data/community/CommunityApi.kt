/*
 * Declares the Retrofit endpoints for communities under api/v3/communities. Each method returns an
 * RxJava 3 Single that emits one parsed response body. Every call except deletion answers with
 * CommunityListQueryDto, so the caller can store any result the same way; deletion answers with
 * EkoDeletionDto. The list endpoints send options[limit] and options[token] with encoded set, so
 * Retrofit writes the bracketed names as they stand. A null argument leaves its parameter out of
 * the URL.
 */
package com.elvivik.socialcloud.sdk.social.data.community

import com.syvavia.ekosdk.internal.api.dto.CommunityListQueryDto
import com.syvavia.ekosdk.internal.api.dto.EkoDeletionDto
import com.syvavia.ekosdk.internal.api.socket.request.CommunityCreateRequest
import com.syvavia.ekosdk.internal.api.socket.request.CommunityUpdateRequest
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

internal interface CommunityApi {

    @POST("api/v3/communities")
    fun createCommunity(@Body request: CommunityCreateRequest): Single<CommunityListQueryDto>

    @PUT("api/v3/communities/{communityId}")
    fun updateCommunity(@Path("communityId") communityId: String, @Body request: CommunityUpdateRequest): Single<CommunityListQueryDto>

    @POST("api/v3/communities/{communityId}/join")
    fun joinCommunity(@Path("communityId") communityId: String): Single<CommunityListQueryDto>

    /**
     * Leaving uses DELETE but, unlike deleteCommunity, answers with the community list body, so
     * the caller can cache the changed membership.
     */
    @DELETE("api/v3/communities/{communityId}/leave")
    fun leaveCommunity(@Path("communityId") communityId: String): Single<CommunityListQueryDto>

    @DELETE("api/v3/communities/{communityId}")
    fun deleteCommunity(@Path("communityId") communityId: String): Single<EkoDeletionDto>

    @GET("api/v3/communities/{communityId}")
    fun getCommunity(@Path("communityId") communityId: String): Single<CommunityListQueryDto>

    /**
     * page carries a paging token string, not a page number; a null limit or page is not sent.
     */
    @GET("api/v3/communities/recommended")
    fun getRecommendedCommunities(
        @Query(value = "options[limit]", encoded = true) limit: Int?,
        @Query(value = "options[token]", encoded = true) page: String?
    ): Single<CommunityListQueryDto>

    @GET("api/v3/communities/top-trending")
    fun getTrendingCommunities(
        @Query(value = "options[limit]", encoded = true) limit: Int?,
        @Query(value = "options[token]", encoded = true) page: String?
    ): Single<CommunityListQueryDto>

    /**
     * Every filter is optional: CommunityMediator passes null for an empty keyword or category, so
     * those parameters drop out of the request.
     */
    @GET("api/v3/communities")
    fun queryCommunities(
        @Query("keyword") keyword: String?,
        @Query("categoryId") categoryId: String?,
        @Query("filter") filter: String?,
        @Query("sortBy") sortBy: String?,
        @Query("isDeleted") isDeleted: Boolean?,
        @Query(value = "options[limit]", encoded = true) limit: Int?,
        @Query(value = "options[token]", encoded = true) page: String?
    ): Single<CommunityListQueryDto>
}
