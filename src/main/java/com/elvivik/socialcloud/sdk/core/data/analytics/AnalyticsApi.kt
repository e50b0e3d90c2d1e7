/*
 * Declares the Retrofit endpoints for analytics: one posts a batch of recorded activity events,
 * the other fetches a page of users who viewed a given post.
 */
package com.elvivik.socialcloud.sdk.core.data.analytics

import com.syvavia.ekosdk.internal.api.dto.EkoUserListDto
import com.syvavia.ekosdk.internal.api.socket.request.SendAnalyticsEventsRequest
import com.google.gson.JsonObject

import io.reactivex.rxjava3.core.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AnalyticsApi {
  @POST("api/v1/analytics/activities")
  @Headers("Custom-Timeout: 30")
  fun sendAnalytics(@Body request: SendAnalyticsEventsRequest): Single<JsonObject>

  /**
   * Retrofit leaves out a query parameter whose value is null, so limit and token are sent only
   * when given.
   */
  @GET("api/v1/analytics/views/posts/{postId}/users")
  fun queryReachUsers(
    @Path("postId") postId: String? = null,
    @Query("limit") limit: Int? = null,
    @Query("token") token: String? = null
  ): Single<EkoUserListDto>
}
