/*
 * Loads chat settings from the server and hands the response to a persister, so subscribers learn
 * only whether fetching and storing both finished, not the settings themselves.
 */
package com.elvivik.socialcloud.sdk.core.data.settings.network

import com.elvivik.socialcloud.sdk.core.data.settings.network.chat.ChatSettingsQueryPersister
import com.syvavia.ekosdk.EkoObjectRepository
import com.syvavia.ekosdk.internal.api.dto.ChatSettingsDto
import io.reactivex.rxjava3.core.Completable

internal class NetworkSettingsRepository : EkoObjectRepository() {

    fun getChatSettings(): Completable {
        return NetworkSettingsRemoteDataStore()
            .getChatSettings()
            .flatMapCompletable { entity->
                ChatSettingsQueryPersister().persist(entity)
            }

    }

}
