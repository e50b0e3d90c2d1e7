/*
 * Network layer for comments. Each method gets CommentApi from AmityHttpClient and flatMaps into
 * one Retrofit call, so a request is sent only after the client resolves and only when the
 * returned Single is subscribed. Responses are returned as they are, and nothing here writes to
 * the database.
 */
package com.elvivik.socialcloud.sdk.social.data.comment

import com.elvivik.socialcloud.sdk.model.core.mention.AmityMentioneeTarget
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.syvavia.ekosdk.internal.api.AmityHttpClient
import com.syvavia.ekosdk.internal.api.dto.EkoCommentQueryDto
import com.syvavia.ekosdk.internal.api.dto.EkoDeletionDto
import com.syvavia.ekosdk.internal.api.socket.request.CommentCreateRequest
import com.syvavia.ekosdk.internal.api.socket.request.CommentQueryRequest
import com.syvavia.ekosdk.internal.api.socket.request.CommentUpdateRequest
import io.reactivex.rxjava3.core.Single

class CommentRemoteDataStore {

    fun createComment(
        referenceType: String,
        referenceId: String,
        parentId: String?,
        commentId: String,
        data: JsonObject?,
        attachments: JsonArray?,
        metadata: JsonObject?,
        mentionees: List<AmityMentioneeTarget>?
    ): Single<EkoCommentQueryDto> {
        // The caller supplies the id of the new comment along with its reference and optional
        // parent.
        val request = CommentCreateRequest(referenceType, referenceId, parentId, commentId, data, attachments, metadata, mentionees)
        // The request object is built once, before subscription, so each resubscription sends the
        // same body.
        return AmityHttpClient.get(CommentApi::class).flatMap { it.createComment(request) }
    }

    fun updateComment(
        commentId: String,
        data: JsonObject?,
        attachments: JsonArray?,
        metadata: JsonObject?,
        mentionees: List<AmityMentioneeTarget>?
    ): Single<EkoCommentQueryDto> {
        val request = CommentUpdateRequest(data, attachments, metadata, mentionees)
        // The comment id goes in the path and only the content fields go in the body.
        return AmityHttpClient.get(CommentApi::class).flatMap { it.updateComment(commentId, request) }
    }

    /**
     * hardDelete is sent as the permanent query flag.
     */
    fun deleteComment(commentId: String, hardDelete: Boolean): Single<EkoDeletionDto> =
        AmityHttpClient.get(CommentApi::class).flatMap { it.deleteComment(commentId, hardDelete) }

    fun getCommentByIds(commentIds: List<String>): Single<EkoCommentQueryDto> =
        AmityHttpClient.get(CommentApi::class).flatMap { it.getCommentByIds(commentIds) }

    /**
     * Unpacks the request object into separate query parameters, reading the paging fields from
     * request.options; Retrofit omits those that are null.
     */
    fun queryComments(request: CommentQueryRequest): Single<EkoCommentQueryDto> =
        AmityHttpClient.get(CommentApi::class).flatMap {
            it.queryComments(
                request.referenceId,
                request.referenceType,
                request.isFilterByParentId,
                request.parentId,
                request.isDeleted,
                request.sortBy,
                request.options.type,
                request.options.limit,
                request.options.skip,
                request.options.token
            )
        }

    fun flagComment(commentId: String): Single<EkoCommentQueryDto> =
        AmityHttpClient.get(CommentApi::class).flatMap { it.flagComment(commentId) }

    fun unflagComment(commentId: String): Single<EkoCommentQueryDto> =
        AmityHttpClient.get(CommentApi::class).flatMap { it.unflagComment(commentId) }

    /**
     * Returns the raw JSON object as the API gives it.
     */
    fun isFlaggedByMe(commentId: String): Single<JsonObject> =
        AmityHttpClient.get(CommentApi::class).flatMap { it.isFlaggedByMe(commentId) }
}
