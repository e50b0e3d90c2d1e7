/*
 * Fetches chat settings from the server by getting the settings API from the shared HTTP client
 * and chaining its request into one Single.
 */
package com.elvivik.socialcloud.sdk.core.data.settings.network

import com.syvavia.ekosdk.internal.api.AmityHttpClient
import com.syvavia.ekosdk.internal.api.dto.ChatSettingsDto
import io.reactivex.rxjava3.core.Single

internal class NetworkSettingsRemoteDataStore {

    fun getChatSettings(): Single<ChatSettingsDto> {
        return AmityHttpClient.get(NetworkSettingsApi::class)
            .flatMap { it.getChatSettings() }
    }
}
