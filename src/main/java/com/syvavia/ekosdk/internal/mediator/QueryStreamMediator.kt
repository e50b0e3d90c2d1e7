/*
 * Turns a paged network query into persisted responses and query tokens for a page-keyed remote
 * mediator. Subclasses supply the first-page and by-token requests, the persistence step and the
 * token conversion. Both fetch paths run request, then persist, then convert, so a token is
 * produced only after persistResponse completes. The token DAO comes from the user database, and
 * the query parameters come from the key creator's map.
 */
package com.syvavia.ekosdk.internal.mediator

import co.amity.rxremotemediator.PageKeyedRxRemoteMediator

import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.keycreator.QueryStreamKeyCreator
import com.syvavia.ekosdk.internal.token.QueryStreamQueryToken

import io.reactivex.Completable
import io.reactivex.Single

abstract class QueryStreamMediator<Entity : Any, ResponseDto>(
        nonce: Int,
        queryStreamKeyCreator: QueryStreamKeyCreator)
    : PageKeyedRxRemoteMediator<Entity, QueryStreamQueryToken>(
    nonce = nonce,
    queryParameters = queryStreamKeyCreator.toMap(),
    queryTokenDao = UserDatabase.get().queryTokenDao()) {
    var queryStreamKeyCreator: QueryStreamKeyCreator = queryStreamKeyCreator

    abstract fun getFirstPageRequest(pageSize: Int): Single<ResponseDto>

    open fun forceRefresh(): Boolean {
        return true
    }


    /**
     * onFirstPageLoaded runs before persistence starts and only on this path, so the hook fires
     * for first and refreshed pages but never for token pages. If persistResponse fails, the error
     * reaches the caller and no token is emitted.
     */
    override fun fetchFirstPage(pageSize: Int): Single<QueryStreamQueryToken> {
        return getFirstPageRequest(pageSize = pageSize)
                .flatMap {
                    onFirstPageLoaded(dto = it)
                    persistResponse(dto = it).andThen(Single.just(it))
                }
                .map {
                    convertResponseToQueryToken(it)
                }
    }

    open fun onFirstPageLoaded(dto: ResponseDto) {}

    abstract fun persistResponse(dto: ResponseDto): Completable

    abstract fun convertResponseToQueryToken(dto: ResponseDto): QueryStreamQueryToken

    abstract fun getFetchByTokenRequest(token: String): Single<ResponseDto>

    override fun fetchByToken(token: String): Single<QueryStreamQueryToken> {
        return getFetchByTokenRequest(token = token)
                .flatMap {
                    persistResponse(dto = it).andThen(Single.just(it))
                }
                .map {
                    convertResponseToQueryToken(it)
                }
    }
}
