/*
 * Declares the Retrofit HTTP calls for channel members: listing, adding and removing users,
 * assigning roles, banning and muting. Membership changes answer with a ChannelMembershipQueryDto,
 * while both mute calls return Completable and carry no response data.
 */
package com.elvivik.socialcloud.sdk.chat.data.channel.membership

import com.syvavia.ekosdk.internal.api.dto.ChannelMembershipQueryDto
import com.syvavia.ekosdk.internal.api.socket.request.ChannelAddRoleRequest
import com.syvavia.ekosdk.internal.api.socket.request.ChannelAddUsersRequest
import com.syvavia.ekosdk.internal.api.socket.request.ChannelBanUserRequest
import com.syvavia.ekosdk.internal.api.socket.request.ChannelRemoveRoleRequest
import com.syvavia.ekosdk.internal.api.socket.request.ChannelRemoveUsersRequest
import com.syvavia.ekosdk.internal.api.socket.request.ChannelSetMutedRequest
import com.syvavia.ekosdk.internal.api.socket.request.ChannelSetMutedUsersRequest
import com.syvavia.ekosdk.internal.api.socket.request.ChannelUnbanUserRequest
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

internal interface ChannelMembershipApi {

    /**
     * search, roles[] and memberships[] narrow the listing. Null arguments are omitted, list items
     * become repeated keys, and page is sent as options[token] without further escaping.
     */
    @GET("api/v3/channels/{channelId}/users")
    fun queryChannelUsers(
        @Path("channelId") channelId: String,
        @Query("search") search: String?,
        @Query("roles[]") filterRoleNames: List<String>?,
        @Query("memberships[]") filterMemberships: List<String>?,
        @Query("sortBy") sortBy: String?,
        @Query(value = "options[limit]", encoded = true) limit: Int?,
        @Query(value = "options[token]", encoded = true) page: String?
    ): Single<ChannelMembershipQueryDto>

    /**
     * Adding users uses POST on the same path that the listing reads with GET.
     */
    @POST("api/v3/channels/{channelId}/users")
    fun addChannelUsers(@Path("channelId") channelId: String, @Body request: ChannelAddUsersRequest): Single<ChannelMembershipQueryDto>

    /**
     * Retrofit's DELETE annotation allows no body, so the generic HTTP annotation with hasBody =
     * true is used to send one.
     */
    @HTTP(method = "DELETE", path = "api/v3/channels/{channelId}/users", hasBody = true)
    fun deleteChannelUsers(@Path("channelId") channelId: String, @Body request: ChannelRemoveUsersRequest): Single<ChannelMembershipQueryDto>

    @POST("api/v3/channels/{channelId}/users/roles")
    fun assignChannelRole(@Path("channelId") channelId: String, @Body request: ChannelAddRoleRequest): Single<ChannelMembershipQueryDto>

    /**
     * Removing a role is a DELETE with a body, like removing users above.
     */
    @HTTP(method = "DELETE", path = "api/v3/channels/{channelId}/users/roles", hasBody = true)
    fun unassignChannelRole(@Path("channelId") channelId: String, @Body request: ChannelRemoveRoleRequest): Single<ChannelMembershipQueryDto>

    /**
     * Ban and unban are separate PUT routes under users, each with its own request type.
     */
    @PUT("api/v3/channels/{channelId}/users/ban")
    fun banChannelUsers(@Path("channelId") channelId: String, @Body request: ChannelBanUserRequest): Single<ChannelMembershipQueryDto>

    @PUT("api/v3/channels/{channelId}/users/unban")
    fun unbanChannelUsers(@Path("channelId") channelId: String, @Body request: ChannelUnbanUserRequest): Single<ChannelMembershipQueryDto>

    /**
     * Mutes the channel as a whole, on a path outside users, unlike muteChannelUser below.
     */
    @PUT("api/v3/channels/{channelId}/mute")
    fun muteChannel(@Path("channelId") channelId: String, @Body request: ChannelSetMutedRequest): Completable

    @PUT("api/v3/channels/{channelId}/users/mute")
    fun muteChannelUser(@Path("channelId") channelId: String, @Body request: ChannelSetMutedUsersRequest): Completable
}
