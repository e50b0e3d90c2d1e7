/*
 * Sends analytics requests over the network. Each call first resolves the AnalyticsApi service
 * from AmityHttpClient as a Single, then flatMaps into the actual request, so nothing is sent
 * until subscription.
 */
package com.elvivik.socialcloud.sdk.core.data.analytics

import com.syvavia.ekosdk.internal.api.AmityHttpClient
import com.syvavia.ekosdk.internal.api.dto.EkoUserListDto
import com.syvavia.ekosdk.internal.api.socket.request.SendAnalyticsEventsRequest
import com.google.gson.JsonObject

import io.reactivex.rxjava3.core.Single

class AnalyticsRemoteDataStore {
  fun sendAnalyticsEvents(request: SendAnalyticsEventsRequest): Single<JsonObject> {
    return AmityHttpClient.get(AnalyticsApi::class).flatMap { it.sendAnalytics(request) }
  }

  fun getReachUsers(
    postId: String,
    limit: Int?,
    token: String?
  ): Single<EkoUserListDto> {
    return AmityHttpClient.get(AnalyticsApi::class).flatMap { it.queryReachUsers(postId , limit , token) }
  }
}
