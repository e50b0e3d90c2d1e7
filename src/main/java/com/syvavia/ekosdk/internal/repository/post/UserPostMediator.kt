/*
 * Feeds one user's posts from the server into the cache and keeps the list current. Pages come
 * from getRequest, with a limit for the first page and a token after it. Each page is persisted
 * and recorded as a query token of post ids under a UserPostKeyCreator built from the same userId,
 * sortBy, isDeleted and postTypes. That key's filter query picks the same posts from the local
 * table.
 */
package com.syvavia.ekosdk.internal.repository.post

import co.amity.rxbridge.toRx2
import com.elvivik.socialcloud.sdk.model.social.post.AmityPost
import com.elvivik.socialcloud.sdk.social.data.post.PostQueryPersister
import com.elvivik.socialcloud.sdk.social.data.post.PostRemoteDataStore
import com.elvivik.socialcloud.sdk.social.data.post.PostRepository
import com.syvavia.ekosdk.internal.PostEntity
import com.syvavia.ekosdk.internal.api.dto.EkoPostQueryDto
import com.syvavia.ekosdk.internal.keycreator.UserPostKeyCreator
import com.syvavia.ekosdk.internal.mediator.DynamicQueryStreamMediator
import com.syvavia.ekosdk.internal.token.QueryStreamQueryToken
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * Pages a user's feed; new posts of the user join it as they are cached.
 */
internal class UserPostMediator(
    private val userId: String,
    private val sortBy: String,
    private val isDeleted: Boolean?,
    private val postTypes: List<AmityPost.DataType>
) : DynamicQueryStreamMediator<PostEntity, EkoPostQueryDto, AmityPost>(
    NONCE, UserPostKeyCreator(userId, sortBy, isDeleted, postTypes)
) {

    /**
     * The user is passed as the target with the USER target type and no feed type, matching the
     * targetType in the key. sortBy is not passed here.
     */
    override fun provideReactorPublisher(): Flowable<AmityPost> = PostRepository().getLatestPost(
        userId, AmityPost.TargetType.USER.apiKey, isDeleted, postTypes, dynamicQueryStreamKeyCreator, nonce
    ).toRx2()

    /**
     * The first page sends a limit and no token, and later pages send the token and no limit.
     */
    override fun getFirstPageRequest(pageSize: Int): Single<EkoPostQueryDto> = getRequest(pageSize, null)

    override fun getFetchByTokenRequest(token: String): Single<EkoPostQueryDto> = getRequest(null, token)

    override fun persistResponse(dto: EkoPostQueryDto): Completable = PostQueryPersister().persist(dto).toRx2()

    override fun convertResponseToQueryToken(dto: EkoPostQueryDto) = QueryStreamQueryToken(
        dynamicQueryStreamKeyCreator, dto.token?.previous, dto.token?.next, dto.posts.map { it.postId }
    )

    private fun getRequest(limit: Int?, token: String?): Single<EkoPostQueryDto> {
        // Empty postTypes send null types with matchingOnlyParentPost true, which matches the
        // key's parentPostId is null filter. Given types are sent by apiKey, as in the key's
        // postDataType filter.
        return PostRemoteDataStore().getUserPosts(
            userId = userId,
            isDeleted = isDeleted,
            postTypes = postTypes.map { it.apiKey }.takeIf { it.isNotEmpty() },
            sortBy = sortBy,
            matchingOnlyParentPost = postTypes.isEmpty(),
            limit = limit,
            token = token
        ).toRx2()
    }

    companion object {
        /**
         * 105, distinct from the other mediators' nonces here.
         */
        const val NONCE = 105
    }
}
