/*
 * Wraps the community endpoints as RxJava Singles. Each method first takes the CommunityApi
 * service from AmityHttpClient, then flatMaps into exactly one call on it, so the API method runs
 * only after the client Single emits. Create and update first pack their arguments into a request
 * object. The list queries pass paging from QueryOptionsRequestParams as a limit plus a token sent
 * as the page parameter. The class keeps no state, so its methods can be called in any order and
 * from several places at once.
 */
package com.elvivik.socialcloud.sdk.social.data.community

import com.elvivik.socialcloud.sdk.infra.retrofit.request.QueryOptionsRequestParams
import com.syvavia.ekosdk.internal.api.AmityHttpClient
import com.syvavia.ekosdk.internal.api.dto.CommunityListQueryDto
import com.syvavia.ekosdk.internal.api.dto.EkoDeletionDto
import com.syvavia.ekosdk.internal.api.socket.request.CommunityCreateRequest
import com.syvavia.ekosdk.internal.api.socket.request.CommunityUpdateRequest
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Single

/**
 * Holds no fields. Every method is a pass-through that returns the service's Single unchanged once
 * the client is resolved.
 */
class CommunityRemoteDataStore {
    fun createCommunity(
        displayName: String,
        description: String?,
        categoryIds: List<String>?,
        isPublic: Boolean?,
        metadata: JsonObject?,
        userIds: List<String>?,
        avatarFileId: String?,
        needApprovalOnPostCreation: Boolean?,
        onlyAdminCanPost: Boolean?
    ): Single<CommunityListQueryDto> {
        // Nullable arguments go into the request exactly as given. Only displayName is required
        // when creating.
        val request = CommunityCreateRequest(
            displayName = displayName,
            description = description,
            categoryIds = categoryIds,
            isPublic = isPublic,
            metadata = metadata,
            userIds = userIds,
            avatarFileId = avatarFileId,
            needApprovalOnPostCreation = needApprovalOnPostCreation,
            onlyAdminCanPost = onlyAdminCanPost
        )

        // If getting the client fails, flatMap never runs, so api.createCommunity is not called
        // and the returned Single emits that error instead.
        return AmityHttpClient.get(CommunityApi::class)
            .flatMap { api ->
                api.createCommunity(request)
            }
    }

    fun updateCommunity(
        communityId: String,
        displayName: String?,
        description: String?,
        categoryIds: List<String>?,
        isPublic: Boolean?,
        metadata: JsonObject?,
        avatarFileId: String?,
        needApprovalOnPostCreation: Boolean?,
        onlyAdminCanPost: Boolean?,
    ): Single<CommunityListQueryDto> {
        // Every field except communityId may be null. communityId is placed in the request body
        // here and is also passed separately to api.updateCommunity below.
        val request = CommunityUpdateRequest(
            communityId = communityId,
            displayName = displayName,
            description = description,
            isPublic = isPublic,
            categoryIds = categoryIds,
            metadata = metadata,
            avatarFileId = avatarFileId,
            needApprovalOnPostCreation = needApprovalOnPostCreation,
            onlyAdminCanPost = onlyAdminCanPost
        )
        return AmityHttpClient.get(CommunityApi::class)
            .flatMap { api ->
                api.updateCommunity(communityId, request)
            }
    }

    fun joinCommunity(communityId: String): Single<CommunityListQueryDto> {
        return AmityHttpClient.get(CommunityApi::class)
            .flatMap { api ->
                api.joinCommunity(communityId)
            }
    }


    fun leaveCommunity(communityId: String): Single<CommunityListQueryDto> {
        return AmityHttpClient.get(CommunityApi::class)
            .flatMap { api ->
                api.leaveCommunity(communityId)
            }
    }


    /**
     * Unlike the other calls, deletion yields an EkoDeletionDto rather than a
     * CommunityListQueryDto.
     */
    fun deleteCommunity(communityId: String): Single<EkoDeletionDto> {
        return AmityHttpClient.get(CommunityApi::class)
            .flatMap { api ->
                api.deleteCommunity(communityId)
            }
    }

    fun getCommunity(communityId: String): Single<CommunityListQueryDto> {
        return AmityHttpClient.get(CommunityApi::class)
            .flatMap { api ->
                api.getCommunity(communityId)
            }
    }

    /**
     * The paging token from options is forwarded as the page argument, so a token from a previous
     * page continues the list.
     */
    fun getRecommendedCommunities(options: QueryOptionsRequestParams): Single<CommunityListQueryDto> {
        return AmityHttpClient.get(CommunityApi::class)
            .flatMap { api ->
                api.getRecommendedCommunities(limit = options.limit, page = options.token)
            }
    }

    fun getTrendingCommunities(options: QueryOptionsRequestParams): Single<CommunityListQueryDto> {
        return AmityHttpClient.get(CommunityApi::class)
            .flatMap { api ->
                api.getTrendingCommunities(limit = options.limit, page = options.token)
            }
    }

    /**
     * Every filter defaults to null, while options has no default, so callers must always supply
     * paging.
     */
    fun queryCommunities(
        keyword: String? = null,
        categoryId: String? = null,
        filter: String? = null,
        sortBy: String? = null,
        isDeleted: Boolean? = null,
        options: QueryOptionsRequestParams
    ): Single<CommunityListQueryDto> {
        return AmityHttpClient.get(CommunityApi::class)
            .flatMap { api ->
                api.queryCommunities(
                    keyword = keyword,
                    categoryId = categoryId,
                    filter = filter,
                    sortBy = sortBy,
                    isDeleted = isDeleted,
                    limit = options.limit,
                    page = options.token
                )
            }
    }

}
