/*
 * Declares the Retrofit endpoints for user lookup, search, profile update and flagging. Each call
 * returns an RxJava Single, and every endpoint except the flag check decodes into a user list
 * response.
 */
package com.elvivik.socialcloud.sdk.core.data.user

import com.syvavia.ekosdk.internal.api.dto.EkoUserListDto
import com.syvavia.ekosdk.internal.api.socket.request.UserUpdateRequest
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

internal interface UserApi {

    @PUT("api/v3/users")
    fun updateUser(@Body request: UserUpdateRequest) : Single<EkoUserListDto>

    /**
     * Retrofit repeats the userIds[] parameter once per list element, so ids a and b give
     * userIds[]=a&userIds[]=b.
     */
    @GET("api/v3/users/list")
    fun getUserByIds(@Query("userIds[]") userIds: List<String>) : Single<EkoUserListDto>

    @GET("api/v3/users/{userId}")
    fun getUser(@Path("userId") userId: String? = null) : Single<EkoUserListDto>

    /**
     * Null arguments are left out of the query string. Limit and token are sent as given, without
     * further URL encoding, under the bracketed options keys.
     */
    @GET("api/v3/users")
    fun queryUsers(@Query("keyword") keyword: String? = null,
                   @Query("sortBy") sortBy: String? = null,
                   @Query(value = "options[limit]", encoded = true) limit: Int? = null,
                   @Query(value = "options[token]", encoded = true) token: String? = null): Single<EkoUserListDto>

    @POST("api/v4/me/flags/{userId}")
    fun flagUser(@Path("userId") userId: String? = null) : Single<EkoUserListDto>

    @DELETE("api/v4/me/flags/{userId}")
    fun unflagUser(@Path("userId") userId: String? = null) : Single<EkoUserListDto>

    /**
     * This endpoint returns raw JSON, so callers must read the flag result from it themselves.
     */
    @GET("api/v3/users/{userId}/isFlagByMe")
    fun isFlaggedByMe(@Path("userId") userId: String? = null) : Single<JsonObject>
}
