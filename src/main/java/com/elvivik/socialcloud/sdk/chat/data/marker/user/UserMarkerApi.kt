package com.elvivik.socialcloud.sdk.chat.data.marker.user

import com.syvavia.ekosdk.internal.api.dto.MarkerSyncDto
import com.syvavia.ekosdk.internal.api.dto.UserMarkersDto
import io.reactivex.rxjava3.core.Single
import org.joda.time.DateTime
import retrofit2.http.GET
import retrofit2.http.Query

internal interface UserMarkerApi {

    @GET("api/v1/markers/user-markers")
    fun getUserMarkers(): Single<UserMarkersDto>

    /**
     * The markers changed since the given time; a null time asks for them all.
     */
    @GET("api/v1/markers/sync")
    fun syncMarkers(@Query("deviceLastSyncAt") deviceLastSyncAt: DateTime?): Single<MarkerSyncDto>
}
