/*
 * A Retrofit interface whose single GET returns the network's chat settings as one DTO.
 */
package com.elvivik.socialcloud.sdk.core.data.settings.network

import com.syvavia.ekosdk.internal.api.dto.ChatSettingsDto
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET

internal interface NetworkSettingsApi {

    @GET("api/v3/network-settings/chat")
    fun getChatSettings(): Single<ChatSettingsDto>
}
