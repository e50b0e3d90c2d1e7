/*
 * Declares the Retrofit endpoints for message markers. One returns the counts for a set of
 * messages, and the others return paged lists of the users who read or received one message. Each
 * endpoint returns an Rx3 Single of the response body.
 */
package com.elvivik.socialcloud.sdk.chat.data.marker.message

import com.syvavia.ekosdk.internal.api.dto.MessageDeliveredUsersQueryDto
import com.syvavia.ekosdk.internal.api.dto.MessageMarkerQueryDto
import com.syvavia.ekosdk.internal.api.dto.MessageReadUsersQueryDto
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

internal interface MessageMarkerApi {

    /**
     * Retrofit sends one messageIds[] query parameter per list element.
     */
    @GET("api/v1/markers/messages")
    fun queryMessageMarkers(@Query("messageIds[]") messageIds: List<String>): Single<MessageMarkerQueryDto>

    /**
     * Retrofit leaves a null query parameter out, so a first page can send only the limit and a
     * later page only the token. encoded = true sends the token as given, with no further URL
     * encoding.
     */
    @GET("api/v1/markers/messages/{messageId}/read-users")
    fun queryReadUsers(
        @Path("messageId") messageId: String,
        @Query("memberships[]") memberships: List<String>,
        @Query(value = "options[limit]", encoded = true) limit: Int?,
        @Query(value = "options[token]", encoded = true) token: String?
    ): Single<MessageReadUsersQueryDto>

    @GET("api/v1/markers/messages/{messageId}/delivered-users")
    fun queryDeliveredUsers(
        @Path("messageId") messageId: String,
        @Query("memberships[]") memberships: List<String>,
        @Query(value = "options[limit]", encoded = true) limit: Int?,
        @Query(value = "options[token]", encoded = true) token: String?
    ): Single<MessageDeliveredUsersQueryDto>
}
