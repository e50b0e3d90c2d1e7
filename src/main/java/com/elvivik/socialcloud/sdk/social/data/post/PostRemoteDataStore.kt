/*
 * Wraps the post endpoints of PostApi as RxJava Singles for creating, editing, moderating,
 * deleting, flagging and querying posts. Each method asks AmityHttpClient for a PostApi instance
 * and uses flatMap to chain the matching endpoint call onto it, so the request goes out only after
 * that instance is emitted. An error from getting the client or from the call reaches the
 * subscriber. The class keeps no state of its own, so its methods can be called in any order.
 */
package com.elvivik.socialcloud.sdk.social.data.post

import com.elvivik.socialcloud.sdk.model.core.mention.AmityMentioneeTarget
import com.elvivik.socialcloud.sdk.model.social.post.AmityPost
import com.elvivik.socialcloud.sdk.model.social.post.AmityPostAttachment
import com.syvavia.ekosdk.internal.api.AmityHttpClient
import com.syvavia.ekosdk.internal.api.dto.EkoDeletionDto
import com.syvavia.ekosdk.internal.api.dto.EkoPostQueryDto
import com.syvavia.ekosdk.internal.api.socket.request.CreatePostV4Request
import com.syvavia.ekosdk.internal.api.socket.request.PostUpdateRequest
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Single

class PostRemoteDataStore {

    fun fetchPost(postId: String): Single<EkoPostQueryDto> =
        AmityHttpClient
            .get(PostApi::class)
            .flatMap { it.getPost(postId) }

    /**
     * Approval and decline both return the updated post query result, so callers can refresh the
     * post's moderation state from the response.
     */
    fun approvePost(postId: String): Single<EkoPostQueryDto> =
        AmityHttpClient
            .get(PostApi::class)
            .flatMap { it.approvePost(postId) }

    fun declinePost(postId: String): Single<EkoPostQueryDto> =
        AmityHttpClient
            .get(PostApi::class)
            .flatMap { it.declinePost(postId) }

    /**
     * The hardDelete flag is passed through unchanged. The response is a deletion DTO rather than
     * a post query result.
     */
    fun deletePost(postId: String, hardDelete: Boolean): Single<EkoDeletionDto> =
        AmityHttpClient
            .get(PostApi::class)
            .flatMap { it.deletePost(postId, hardDelete) }

    fun createPost(
        targetType: String,
        targetId: String,
        data: JsonObject,
        attachments: List<AmityPostAttachment>?,
        dataType: AmityPost.DataType? = null,
        metadata: JsonObject?,
        mentionees: List<AmityMentioneeTarget>?,

        ): Single<EkoPostQueryDto> {
        // The request object is built at once, when the method is called, not when the Single is
        // subscribed. A null dataType sends a null apiKey, and null attachments, metadata or
        // mentionees are passed on as null.
        val createPostRequest = CreatePostV4Request(
            targetType,
            targetId,
            data,
            dataType?.apiKey, // Pass raw dataType string to API
            attachments,
            metadata,
            mentionees
        )
        return AmityHttpClient
            .get(PostApi::class)
            .flatMap { it.createPost(createPostRequest) }
    }

    /**
     * Flagging and unflagging both return the post query result rather than a bare status.
     */
    fun flagPost(postId: String): Single<EkoPostQueryDto> = AmityHttpClient
        .get(PostApi::class)
        .flatMap { it.flagPost(postId) }

    fun unFlagPost(postId: String): Single<EkoPostQueryDto> = AmityHttpClient
        .get(PostApi::class)
        .flatMap { it.unflagPost(postId) }

    /**
     * Edits an existing post
     */
    fun editPost(
        postId: String,
        data: JsonObject,
        metadata: JsonObject?,
        mentionees: List<AmityMentioneeTarget>?,
        attachments: List<AmityPostAttachment>?
    ): Single<EkoPostQueryDto> {
        // The postId goes into the request body and is also given as a separate argument to
        // updatePost.
        val postUpdateRequest = PostUpdateRequest(
            postId,
            data,
            metadata,
            mentionees,
            attachments
        )
        return AmityHttpClient
            .get(PostApi::class)
            .flatMap {
                it.updatePost(
                    postId,
                    postUpdateRequest
                )
            }
    }

    /**
     * Queries community posts with flexible filtering options
     */
    fun getCommunityPosts(
        targetId: String,
        sortBy: String,
        isDeleted: Boolean?,
        feedType: String?,
        dataTypes: List<String>? = null,
        matchingOnlyParentPost: Boolean = true,
        limit: Int? = null,
        token: String? = null
    ): Single<EkoPostQueryDto> {
        return AmityHttpClient
            .get(PostApi::class)
            .flatMap {
                // The target type is fixed to "community". A single feedType is wrapped in a
                // one-element list, and a null feedType stays null, so no feed filter is sent.
                it.queryPosts(
                    targetType = "community",
                    targetId = targetId,
                    sortBy = sortBy,
                    isDeleted = isDeleted,
                    feedType = feedType?.let { type -> listOf(type) },
                    dataTypes = dataTypes,
                    matchingOnlyParentPost = matchingOnlyParentPost,
                    limit = limit,
                    token = token
                )
            }
    }

    /**
     * Queries user posts with flexible filtering options
     */
    fun getUserPosts(
        userId: String,
        isDeleted: Boolean?,
        postTypes: List<String>?,
        sortBy: String,
        matchingOnlyParentPost: Boolean = true,
        limit: Int? = null,
        token: String? = null
    ): Single<EkoPostQueryDto> {

        return AmityHttpClient.get(PostApi::class).flatMap {
            // This shares queryPosts with the community query but fixes the target type to "user"
            // and sends no feedType. The postTypes are sent as the dataTypes filter.
            it.queryPosts(
                targetType = "user",
                targetId = userId,
                sortBy = sortBy,
                isDeleted = isDeleted,
                dataTypes = postTypes,
                matchingOnlyParentPost = matchingOnlyParentPost,
                limit = limit,
                token = token
            )
        }
    }

    /**
     * Paging uses limit and token. A null token, the default, leaves the page cursor unset.
     */
    fun getGlobalFeedPosts(limit: Int? = null, token: String? = null): Single<EkoPostQueryDto> {
        return AmityHttpClient
            .get(PostApi::class)
            .flatMap { it.globalFeedV4(limit = limit, token = token) }
    }

    /**
     * This uses the same limit and token paging as the global feed but calls the globalFeedV5
     * endpoint instead of globalFeedV4.
     */
    fun getCustomRankingPosts(limit: Int? = null, token: String? = null): Single<EkoPostQueryDto> {
        return AmityHttpClient
            .get(PostApi::class)
            .flatMap { it.globalFeedV5(limit = limit, token = token) }
    }

     /**
      * All the ids go in one call, and the results come back together in a single query DTO.
      */
     fun getPostByIds(postIds: List<String>): Single<EkoPostQueryDto> {
        return AmityHttpClient.get(PostApi::class).flatMap { it.getPostByIds(postIds) }
    }

    /**
     * The raw JsonObject is returned without mapping, so the caller must read the flag status from
     * it.
     */
    fun isFlaggedByMe(postId: String): Single<JsonObject> {
        return AmityHttpClient.get(PostApi::class).flatMap { it.isFlaggedByMe(postId) }
    }
}
