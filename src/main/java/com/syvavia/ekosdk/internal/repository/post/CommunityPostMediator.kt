/*
 * Feeds a community's post list of one feed type from the server into the cache. Both first and
 * token pages go through getRequest. Each page is stored with PostQueryPersister and recorded as a
 * query token of its post ids, under the key built from the same five parameters. The latest-post
 * publisher is given the feed type as well as the target.
 */
package com.syvavia.ekosdk.internal.repository.post

import co.amity.rxbridge.toRx2
import com.elvivik.socialcloud.sdk.model.social.feed.AmityFeedType
import com.elvivik.socialcloud.sdk.model.social.post.AmityPost
import com.elvivik.socialcloud.sdk.social.data.post.PostQueryPersister
import com.elvivik.socialcloud.sdk.social.data.post.PostRemoteDataStore
import com.elvivik.socialcloud.sdk.social.data.post.PostRepository
import com.syvavia.ekosdk.internal.PostEntity
import com.syvavia.ekosdk.internal.api.dto.EkoPostQueryDto
import com.syvavia.ekosdk.internal.keycreator.CommunityPostKeyCreator
import com.syvavia.ekosdk.internal.mediator.DynamicQueryStreamMediator
import com.syvavia.ekosdk.internal.token.QueryStreamQueryToken
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * Pages a community's feed of one feed type; new posts of the feed join it as they are cached.
 */
internal class CommunityPostMediator(
    private val communityId: String,
    private val sortBy: String,
    private val isDeleted: Boolean?,
    private val feedType: AmityFeedType,
    private val postTypes: List<AmityPost.DataType>
) : DynamicQueryStreamMediator<PostEntity, EkoPostQueryDto, AmityPost>(
    NONCE, CommunityPostKeyCreator(communityId, sortBy, isDeleted, feedType, postTypes)
) {

    /**
     * The target type is fixed to COMMUNITY. feedType is passed as the last argument, which the
     * user feed's call leaves out.
     */
    override fun provideReactorPublisher(): Flowable<AmityPost> = PostRepository().getLatestPost(
        communityId, AmityPost.TargetType.COMMUNITY.apiKey, isDeleted, postTypes, dynamicQueryStreamKeyCreator, nonce, feedType
    ).toRx2()

    /**
     * The first page sends a limit and no token, and later pages send the token and no limit.
     */
    override fun getFirstPageRequest(pageSize: Int): Single<EkoPostQueryDto> = getRequest(pageSize, null)

    override fun getFetchByTokenRequest(token: String): Single<EkoPostQueryDto> = getRequest(null, token)

    override fun persistResponse(dto: EkoPostQueryDto): Completable = PostQueryPersister().persist(dto).toRx2()

    /**
     * A missing token in the response gives null previous and next. The post ids keep the server's
     * order.
     */
    override fun convertResponseToQueryToken(dto: EkoPostQueryDto) = QueryStreamQueryToken(
        dynamicQueryStreamKeyCreator, dto.token?.previous, dto.token?.next, dto.posts.map { it.postId }
    )

    private fun getRequest(limit: Int?, token: String?): Single<EkoPostQueryDto> {
        // Empty postTypes send null dataTypes with matchingOnlyParentPost true. Given types are
        // sent by apiKey with matchingOnlyParentPost false, so a list of one type drops the
        // parent-only restriction.
        return PostRemoteDataStore().getCommunityPosts(
            targetId = communityId,
            sortBy = sortBy,
            isDeleted = isDeleted,
            feedType = feedType.apiKey,
            dataTypes = postTypes.map { it.apiKey }.takeIf { it.isNotEmpty() },
            matchingOnlyParentPost = postTypes.isEmpty(),
            limit = limit,
            token = token
        ).toRx2()
    }

    companion object {
        /**
         * 104, distinct from the other mediators' nonces here.
         */
        const val NONCE = 104
    }
}
