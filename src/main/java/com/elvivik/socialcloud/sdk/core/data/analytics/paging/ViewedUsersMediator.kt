/*
 * Fetches, stores and indexes pages of the users who reached a post. The paging base class asks
 * for a first page by page size or a later page by cursor token, and both go through getRequest to
 * the analytics remote store. Each response is persisted as users, and its previous and next
 * tokens plus its user ids become a query token keyed by ViewedUsersKeyCreator.
 */
package com.elvivik.socialcloud.sdk.core.data.analytics.paging

import co.amity.rxbridge.toRx2

import com.elvivik.socialcloud.sdk.core.data.analytics.AnalyticsRemoteDataStore
import com.elvivik.socialcloud.sdk.core.data.user.UserListPersister
import com.elvivik.socialcloud.sdk.entity.core.user.UserEntity
import com.syvavia.ekosdk.internal.api.dto.EkoUserListDto
import com.syvavia.ekosdk.internal.mediator.QueryStreamMediator
import com.syvavia.ekosdk.internal.token.QueryStreamQueryToken

import io.reactivex.Completable
import io.reactivex.Single

/**
 * Nonce 127 and the key creator must match those in ViewedUsersPagingDao, which reads the rows
 * this mediator writes.
 */
internal class ViewedUsersMediator(private val postId: String) :
    QueryStreamMediator<UserEntity, EkoUserListDto>(
        nonce = 127,
        queryStreamKeyCreator = ViewedUsersKeyCreator(postId)
    ) {

    override fun getFirstPageRequest(pageSize: Int): Single<EkoUserListDto> {
        return getRequest(pageSize, null)
    }

    override fun getFetchByTokenRequest(token: String): Single<EkoUserListDto> {
        return getRequest(null, token)
    }

    override fun persistResponse(dto: EkoUserListDto): Completable {
        return UserListPersister().persist(dto).toRx2()
    }

    override fun convertResponseToQueryToken(dto: EkoUserListDto): QueryStreamQueryToken {
        return QueryStreamQueryToken(
            queryParameters = queryStreamKeyCreator,
            previous = dto.token?.previous,
            next = dto.token?.next,
            idLinks = dto.getUsers().map { it.getUserId() }
        )
    }

    private fun getRequest(limit: Int? = null, token: String? = null): Single<EkoUserListDto> {
        return AnalyticsRemoteDataStore()
            .getReachUsers(postId, limit, token)
            .toRx2()
    }
}
