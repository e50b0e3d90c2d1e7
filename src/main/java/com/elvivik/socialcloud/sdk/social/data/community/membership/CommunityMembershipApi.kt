/*
 * Declares the Retrofit endpoints for reading and changing the users of one community, each
 * identified by the communityId path segment. One call lists users. Others add or remove users,
 * add or remove roles, and ban or unban users. Every call returns a Single that emits a
 * CommunityListQueryDto, so callers handle reads and writes through the same response shape.
 */
package com.elvivik.socialcloud.sdk.social.data.community.membership

import com.syvavia.ekosdk.internal.api.dto.CommunityListQueryDto
import com.syvavia.ekosdk.internal.api.socket.request.CommunityAddRolesRequest
import com.syvavia.ekosdk.internal.api.socket.request.CommunityAddUsersRequest
import com.syvavia.ekosdk.internal.api.socket.request.CommunityBanUsersRequest
import com.syvavia.ekosdk.internal.api.socket.request.CommunityRemoveRolesRequest
import com.syvavia.ekosdk.internal.api.socket.request.CommunityRemoveUsersRequest
import com.syvavia.ekosdk.internal.api.socket.request.CommunityUnBanUsersRequest
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

internal interface CommunityMembershipApi {

    /**
     * Retrofit leaves out any query parameter whose argument is null, so calling with only
     * communityId sends no filters. A list value repeats its key, so roles = ["a", "b"] becomes
     * roles[]=a&roles[]=b.
     */
    @GET("api/v3/communities/{communityId}/users")
    fun queryCommunityUsers(
        @Path("communityId") communityId: String,
        @Query("search") keyword: String? = null,
        @Query("roles[]") roles: List<String>? = null,
        @Query("memberships[]") memberships: List<String>? = null,
        @Query("sortBy") sortBy: String? = null,
        @Query(value = "options[limit]", encoded = true) limit: Int? = null,
        @Query(value = "options[token]", encoded = true) token: String? = null
    ): Single<CommunityListQueryDto>

    @POST("api/v3/communities/{communityId}/users")
    fun addCommunityUsers(
        @Path("communityId") communityId: String,
        @Body request: CommunityAddUsersRequest
    ): Single<CommunityListQueryDto>

    @HTTP(method = "DELETE", path = "api/v3/communities/{communityId}/users", hasBody = true)
    fun deleteCommunityUsers(
        @Path("communityId") communityId: String,
        @Body request: CommunityRemoveUsersRequest
    ): Single<CommunityListQueryDto>

    /**
     * The two role endpoints are under api/v4, while every other endpoint here is under api/v3.
     */
    @POST("api/v4/communities/{communityId}/users/roles")
    fun addCommunityRoles(
        @Path("communityId") communityId: String,
        @Body request: CommunityAddRolesRequest
    ): Single<CommunityListQueryDto>

    @HTTP(method = "DELETE", path = "api/v4/communities/{communityId}/users/roles", hasBody = true)
    fun deleteCommunityRoles(
        @Path("communityId") communityId: String,
        @Body request: CommunityRemoveRolesRequest
    ): Single<CommunityListQueryDto>

    @PUT("api/v3/communities/{communityId}/users/ban")
    fun banCommunityUsers(
        @Path("communityId") communityId: String,
        @Body request: CommunityBanUsersRequest
    ): Single<CommunityListQueryDto>

    @PUT("api/v3/communities/{communityId}/users/unban")
    fun unbanCommunityUsers(
        @Path("communityId") communityId: String,
        @Body request: CommunityUnBanUsersRequest
    ): Single<CommunityListQueryDto>

}
