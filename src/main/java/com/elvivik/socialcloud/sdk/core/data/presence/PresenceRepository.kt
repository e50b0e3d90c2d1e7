/*
 * Serves presence settings and user presence to the SDK by combining the remote and local stores.
 * Setting reads map the server DTO to a Boolean or a PresenceConfig, substituting false and -1L
 * for missing values. Update and heartbeat discard the response body. Fetched presence lists are
 * first written to the local database and then mapped to AmityUserPresence, while getUserPresence
 * reads only that stored copy. Every method creates fresh store and mapper instances, so the class
 * keeps no state of its own.
 */
package com.elvivik.socialcloud.sdk.core.data.presence

import com.elvivik.socialcloud.sdk.core.data.presence.user.UserPresenceEntityMapper
import com.elvivik.socialcloud.sdk.core.data.presence.user.UserPresenceModelMapper
import com.elvivik.socialcloud.sdk.core.data.presence.user.UserPresencePersister
import com.elvivik.socialcloud.sdk.core.presence.PresenceConfig
import com.elvivik.socialcloud.sdk.model.core.presence.AmityUserPresence
import com.syvavia.ekosdk.internal.api.dto.PresenceSettingDto
import com.syvavia.ekosdk.internal.api.dto.UserPresenceListDto
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

internal class PresenceRepository {

    fun getPresenceUserSetting(): Single<Boolean> =
        PresenceRemoteDataStore()
            .getPresenceSetting()
            .map { it.user.enabled ?: false }

    fun getPresenceNetworkSetting(): Single<PresenceConfig> =
        PresenceRemoteDataStore()
            .getPresenceSetting()
            .map {
                PresenceConfig(
                    enable = it.user.enabled ?: false,
                    heartbeatInterval = it.network.heartbeatInterval ?: -1L,
                    presenceSyncInterval = it.network.presenceSyncInterval ?: -1L
                )
            }

    fun updatePresenceUserSetting(enable: Boolean): Completable =
        PresenceRemoteDataStore()
            .updatePresenceUserSetting(enable)
            .ignoreElement()

    fun sendPresenceHeartbeat(): Completable =
        PresenceRemoteDataStore()
            .sendPresenceHeartbeat()
            .ignoreElement()

    fun getUserPresences(userIds: List<String>): Single<List<AmityUserPresence>> =
        PresenceRemoteDataStore()
            .getUserPresence(userIds)
            .flatMap { persistAndReturnUserPresences(it) }

    /**
     * This call is synchronous and blocks the calling thread. It sees only what an earlier
     * getUserPresences or getOnlineUsers call persisted, and it returns null when nothing is
     * stored.
     */
    fun getUserPresence(userId: String): AmityUserPresence? =
        PresenceLocalDataStore()
            .getUserPresence(userId)?.let { UserPresenceModelMapper().map(it) }

    fun getOnlineUsers(): Single<List<AmityUserPresence>> =
        PresenceRemoteDataStore()
            .getOnlineUsers()
            .flatMap { persistAndReturnUserPresences(it) }

    fun getOnlineUsersCount(): Single<Int> =
        PresenceRemoteDataStore()
            .getOnlineUsersCount()
            .map { it.get("count").asInt }

    /**
     * toSingle maps the DTO only after persist completes, so callers get results that are already
     * stored. A persist failure becomes the Single's error, and no list is returned.
     */
    private fun persistAndReturnUserPresences(
        dto: UserPresenceListDto
    ): Single<List<AmityUserPresence>> =
        UserPresencePersister()
            .persist(dto)
            .toSingle {
                UserPresenceEntityMapper().map(dto.presences).map {
                    UserPresenceModelMapper().map(it)
                }
            }
}
