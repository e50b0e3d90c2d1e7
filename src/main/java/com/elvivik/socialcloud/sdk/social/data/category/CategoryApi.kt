/*
 * Retrofit endpoint for listing community categories, returning an RxJava 3 Single.
 */
package com.elvivik.socialcloud.sdk.social.data.category

import com.syvavia.ekosdk.internal.api.dto.CommunityListQueryDto
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Query

internal interface CategoryApi {

    /**
     * Retrofit leaves null isDeleted, limit or token out of the URL. The options[...] names are
     * marked encoded, so their brackets go out as written.
     */
    @GET("api/v3/community-categories")
    fun queryCategories(
        @Query("sortBy") sortBy: String,
        @Query("isDeleted") isDeleted: Boolean?,
        @Query(value = "options[limit]", encoded = true) limit: Int?,
        @Query(value = "options[token]", encoded = true) token: String?
    ): Single<CommunityListQueryDto>
}
