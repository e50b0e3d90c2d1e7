/*
 * Retrofit endpoint that reads the network's feed settings as a ContentCheckListDto, relative to
 * the client's base URL.
 */
package com.elvivik.socialcloud.sdk.core.data.content

import com.syvavia.ekosdk.internal.api.dto.ContentCheckListDto
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET

internal interface ContentCheckApi {

    @GET("api/v3/network-settings/feed-settings")
    fun getFeedSettings(): Single<ContentCheckListDto>
}
