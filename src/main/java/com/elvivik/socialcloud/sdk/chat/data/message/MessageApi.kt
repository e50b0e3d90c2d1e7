/*
 * Declares the Retrofit call that pages a sub-channel's messages, with filters, sort and page
 * token sent as query parameters.
 */
package com.elvivik.socialcloud.sdk.chat.data.message

import com.syvavia.ekosdk.internal.api.dto.MessageQueryDto
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Query

internal interface MessageApi {

    /**
     * Retrofit leaves out null parameters. The three options are marked encoded, so their names
     * and values are sent without percent-encoding and the brackets stay literal.
     */
    @GET("api/v5/messages")
    fun queryMessages(
        @Query("messageFeedId") subChannelId: String,
        @Query("isFilterByParentId") isFilterByParentId: Boolean,
        @Query("parentId") parentId: String?,
        @Query("isDeleted") isDeleted: Boolean?,
        @Query("includeTags[]") includingTags: List<String>?,
        @Query("excludeTags[]") excludingTags: List<String>?,
        @Query("dataType") type: String?,
        @Query("aroundMessageId") aroundMessageId: String?,
        @Query(value = "options[limit]", encoded = true) limit: Int?,
        @Query(value = "options[sortBy]", encoded = true) orderBy: String,
        @Query(value = "options[token]", encoded = true) token: String?
    ): Single<MessageQueryDto>
}
