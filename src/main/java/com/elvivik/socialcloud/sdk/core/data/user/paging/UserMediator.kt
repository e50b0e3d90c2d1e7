/*
 * Fetches user search pages from the server and stores them for UserPagingDao's query. The first
 * page is requested with a page size and no token, and later pages with a token and no size. Each
 * response is persisted as users, then flags. It is then turned into a query token carrying the
 * previous and next tokens and the page's user ids.
 */
package com.elvivik.socialcloud.sdk.core.data.user.paging

import co.amity.rxbridge.toRx2
import com.elvivik.socialcloud.sdk.api.core.user.search.AmityUserSortOption
import com.elvivik.socialcloud.sdk.core.data.user.UserListPersister
import com.elvivik.socialcloud.sdk.core.data.user.UserRemoteDataStore
import com.elvivik.socialcloud.sdk.entity.core.user.UserEntity
import com.elvivik.socialcloud.sdk.model.core.user.AmityUser
import com.syvavia.ekosdk.internal.api.dto.EkoUserListDto
import com.syvavia.ekosdk.internal.mediator.DynamicQueryStreamMediator
import com.syvavia.ekosdk.internal.token.QueryStreamQueryToken
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * Pages the users whose display name holds the keyword. NONCE and UserKeyCreator must match
 * UserPagingDao.
 */
internal class UserMediator(private val keyword: String?, private val sortBy: AmityUserSortOption) :
    DynamicQueryStreamMediator<UserEntity, EkoUserListDto, AmityUser>(
        nonce = NONCE,
        dynamicQueryStreamKeyCreator = UserKeyCreator(keyword, sortBy)
    ) {

    /**
     * There is no real-time source. Flowable.never emits nothing and never completes, so only
     * fetched pages change the list.
     */
    override fun provideReactorPublisher(): Flowable<AmityUser> = Flowable.never()

    override fun getFirstPageRequest(pageSize: Int): Single<EkoUserListDto> = getRequest(pageSize, null)

    override fun getFetchByTokenRequest(token: String): Single<EkoUserListDto> = getRequest(null, token)

    /**
     * toRx2 bridges the persister's RxJava 3 Completable into the RxJava 2 type this base class
     * uses.
     */
    override fun persistResponse(dto: EkoUserListDto): Completable = UserListPersister().persist(dto).toRx2()

    /**
     * queryParameters is the same key creator given to the base class, which ties the token to
     * this keyword and sort option. idLinks keeps the ids in response order.
     */
    override fun convertResponseToQueryToken(dto: EkoUserListDto): QueryStreamQueryToken {
        return QueryStreamQueryToken(
            queryParameters = dynamicQueryStreamKeyCreator,
            previous = dto.token?.previous,
            next = dto.token?.next,
            idLinks = dto.users.map { it.userId }
        )
    }

    private fun getRequest(limit: Int?, token: String?): Single<EkoUserListDto> {
        // The sort option is sent as its apiKey, and the keyword as it is, null included.
        return UserRemoteDataStore().getUsers(keyword, sortBy.apiKey, limit, token).toRx2()
    }

    companion object {
        /**
         * Marks the rows stored by this mediator; UserPagingDao queries with the same value.
         */
        const val NONCE = 121
    }
}
