/*
 * Pages the custom-ranked global feed from the server into the cache. It extends
 * QueryStreamMediator rather than the dynamic mediator, so it supplies no publisher of newly
 * cached posts. It uses the same parameterless GlobalFeedKeyCreator as GlobalFeedMediator and
 * differs from it in endpoint and in nonce, 116 against 115.
 */
package com.syvavia.ekosdk.internal.repository.post

import co.amity.rxbridge.toRx2
import com.elvivik.socialcloud.sdk.social.data.post.PostQueryPersister
import com.elvivik.socialcloud.sdk.social.data.post.PostRemoteDataStore
import com.syvavia.ekosdk.internal.PostEntity
import com.syvavia.ekosdk.internal.api.dto.EkoPostQueryDto
import com.syvavia.ekosdk.internal.keycreator.GlobalFeedKeyCreator
import com.syvavia.ekosdk.internal.mediator.QueryStreamMediator
import com.syvavia.ekosdk.internal.token.QueryStreamQueryToken
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The global feed of the current user in the network's custom ranking.
 */
internal class CustomPostRankingMediator : QueryStreamMediator<PostEntity, EkoPostQueryDto>(NONCE, GlobalFeedKeyCreator()) {

    /**
     * Only the limit or only the token is sent, never both.
     */
    override fun getFirstPageRequest(pageSize: Int): Single<EkoPostQueryDto> =
        PostRemoteDataStore().getCustomRankingPosts(limit = pageSize).toRx2()

    override fun getFetchByTokenRequest(token: String): Single<EkoPostQueryDto> =
        PostRemoteDataStore().getCustomRankingPosts(token = token).toRx2()

    override fun persistResponse(dto: EkoPostQueryDto): Completable = PostQueryPersister().persist(dto).toRx2()

    /**
     * Uses queryStreamKeyCreator, the key of the static mediator, with post ids in server order.
     */
    override fun convertResponseToQueryToken(dto: EkoPostQueryDto) = QueryStreamQueryToken(
        queryStreamKeyCreator, dto.token?.previous, dto.token?.next, dto.posts.map { it.postId }
    )

    companion object {
        const val NONCE = 116
    }
}
