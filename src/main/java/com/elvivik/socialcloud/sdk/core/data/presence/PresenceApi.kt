/*
 * Retrofit calls for presence. They read the network's presence settings, change the current
 * user's own setting with PUT, send a heartbeat, and read presence for chosen users, for the
 * online users, or as an online count. Heartbeat and count answers come back as raw JsonObject.
 */
package com.elvivik.socialcloud.sdk.core.data.presence

import com.google.gson.JsonObject
import com.syvavia.ekosdk.internal.api.dto.PresenceSettingDto
import com.syvavia.ekosdk.internal.api.dto.PresenceUserSettingDto
import com.syvavia.ekosdk.internal.api.dto.UserPresenceListDto
import com.syvavia.ekosdk.internal.api.socket.request.PresenceUserSettingUpdateRequest
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

internal interface PresenceApi {

    @GET("api/v1/presence/settings")
    fun getPresenceSetting(): Single<PresenceSettingDto>

    @PUT("api/v1/presence/me/settings")
    fun updatePresenceUserSetting(@Body request: PresenceUserSettingUpdateRequest): Single<PresenceUserSettingDto>

    @POST("api/v1/presence/me/heartbeat")
    fun sendPresenceHeartbeat(): Single<JsonObject>

    /**
     * Retrofit repeats a list query, so each id becomes its own userIds[] parameter; two ids give
     * two such parameters.
     */
    @GET("api/v1/presence/users")
    fun getUserPresence(@Query("userIds[]") userIds: List<String>): Single<UserPresenceListDto>

    @GET("api/v1/presence/online-users")
    fun getOnlineUsers(): Single<UserPresenceListDto>

    @GET("api/v1/presence/online-users/count")
    fun getOnlineUsersCount(): Single<JsonObject>
}
