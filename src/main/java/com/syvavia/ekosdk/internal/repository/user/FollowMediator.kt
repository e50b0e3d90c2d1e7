/*
 * Holds the paging shared by the following, follower and blocked lists. Subclasses supply only a
 * nonce, a key creator, the request and the publisher. This class adapts their RxJava 3 request to
 * the RxJava 2 types the mediator uses, and it builds each page's query token.
 */
package com.syvavia.ekosdk.internal.repository.user

import co.amity.rxbridge.toRx2
import com.elvivik.socialcloud.sdk.core.data.follow.FollowQueryPersister
import com.elvivik.socialcloud.sdk.model.core.follow.AmityFollowRelationship
import com.syvavia.ekosdk.internal.api.dto.EkoFollowQueryDto
import com.syvavia.ekosdk.internal.data.model.EkoUserFollowStatusEntity
import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator
import com.syvavia.ekosdk.internal.mediator.DynamicQueryStreamMediator
import com.syvavia.ekosdk.internal.token.QueryStreamQueryToken
import io.reactivex.Completable
import io.reactivex.Single

/**
 * What the following, follower and blocked lists share: a page request by token, and the follow
 * rows of each page stored and linked in order.
 */
abstract class FollowMediator(nonce: Int, keyCreator: DynamicQueryStreamKeyCreator) :
    DynamicQueryStreamMediator<EkoUserFollowStatusEntity, EkoFollowQueryDto, AmityFollowRelationship>(nonce, keyCreator) {

    /**
     * Returns an RxJava 3 Single. limit is set only for the first page and token only for later
     * pages.
     */
    abstract fun getRequest(limit: Int?, token: String?): io.reactivex.rxjava3.core.Single<EkoFollowQueryDto>

    /**
     * toRx2 bridges to the RxJava 2 types that the mediator expects.
     */
    override fun getFirstPageRequest(pageSize: Int): Single<EkoFollowQueryDto> = getRequest(pageSize, null).toRx2()

    override fun getFetchByTokenRequest(token: String): Single<EkoFollowQueryDto> = getRequest(null, token).toRx2()

    override fun persistResponse(dto: EkoFollowQueryDto): Completable = FollowQueryPersister().persist(dto).toRx2()

    override fun convertResponseToQueryToken(dto: EkoFollowQueryDto): QueryStreamQueryToken {
        // Each link is built by idOf from the follow's from and to user ids, in response order, so
        // a row is keyed by both ends. A missing token gives null previous and next.
        return QueryStreamQueryToken(
            queryParameters = dynamicQueryStreamKeyCreator,
            previous = dto.token?.previous,
            next = dto.token?.next,
            idLinks = dto.follows.map { EkoUserFollowStatusEntity.idOf(it.from, it.to) }
        )
    }
}
