/*
 * Wraps each presence endpoint as an RxJava Single. Every method gets the PresenceApi instance
 * from AmityHttpClient.get and flatMaps into the matching call. An error from obtaining the client
 * or from the call arrives as the Single's error, and the endpoint is hit only when the returned
 * Single is subscribed.
 */
package com.elvivik.socialcloud.sdk.core.data.presence

import com.syvavia.ekosdk.internal.api.AmityHttpClient
import com.syvavia.ekosdk.internal.api.dto.PresenceSettingDto
import com.syvavia.ekosdk.internal.api.dto.PresenceUserSettingDto
import com.syvavia.ekosdk.internal.api.dto.UserPresenceListDto
import com.syvavia.ekosdk.internal.api.socket.request.PresenceUserSettingUpdateRequest
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Single

internal class PresenceRemoteDataStore {
    fun getPresenceSetting(): Single<PresenceSettingDto> =
        AmityHttpClient.get(PresenceApi::class)
            .flatMap { presenceApi -> presenceApi.getPresenceSetting() }

    fun updatePresenceUserSetting(enable: Boolean): Single<PresenceUserSettingDto> {
        // The request is built eagerly, before subscription, and only carries the enable flag.
        val request = PresenceUserSettingUpdateRequest(enable)
        return AmityHttpClient.get(PresenceApi::class)
            .flatMap { presenceApi -> presenceApi.updatePresenceUserSetting(request) }
    }

    /**
     * The response is kept as an untyped JsonObject because PresenceRepository ignores its body.
     */
    fun sendPresenceHeartbeat(): Single<JsonObject> =
        AmityHttpClient.get(PresenceApi::class)
            .flatMap { presenceApi -> presenceApi.sendPresenceHeartbeat() }

    /**
     * The id list is forwarded as given, with no deduplication or empty check here.
     */
    fun getUserPresence(userIds: List<String>): Single<UserPresenceListDto> =
        AmityHttpClient.get(PresenceApi::class)
            .flatMap { presenceApi -> presenceApi.getUserPresence(userIds) }

    fun getOnlineUsers(): Single<UserPresenceListDto> =
        AmityHttpClient.get(PresenceApi::class)
            .flatMap { presenceApi -> presenceApi.getOnlineUsers() }

    /**
     * The count comes back as a raw JsonObject; PresenceRepository reads its "count" field.
     */
    fun getOnlineUsersCount(): Single<JsonObject> =
        AmityHttpClient.get(PresenceApi::class)
            .flatMap { presenceApi -> presenceApi.getOnlineUsersCount() }
}
