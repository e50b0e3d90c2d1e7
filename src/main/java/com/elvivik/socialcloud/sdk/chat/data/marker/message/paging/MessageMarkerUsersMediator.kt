package com.elvivik.socialcloud.sdk.chat.data.marker.message.paging

import co.amity.rxbridge.toRx2
import com.elvivik.socialcloud.sdk.entity.core.user.UserEntity
import com.syvavia.ekosdk.internal.mediator.QueryStreamMediator
import com.syvavia.ekosdk.internal.token.QueryStreamQueryToken
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Pages the users who read or received a message: fetch gets a page by limit or token, persist
 * stores it, and tokenOf gives its previous and next tokens and user ids.
 */
internal class MessageMarkerUsersMediator<Dto : Any>(
    val keyCreator: MessageMarkerUsersKeyCreator,
    nonce: Int,
    private val fetch: (limit: Int?, token: String?) -> io.reactivex.rxjava3.core.Single<Dto>,
    private val persist: (Dto) -> io.reactivex.rxjava3.core.Completable,
    private val tokenOf: (Dto) -> Triple<String?, String?, List<String>>
) : QueryStreamMediator<UserEntity, Dto>(nonce, keyCreator) {

    override fun getFirstPageRequest(pageSize: Int): Single<Dto> = fetch(pageSize, null).toRx2()

    override fun getFetchByTokenRequest(token: String): Single<Dto> = fetch(null, token).toRx2()

    override fun persistResponse(dto: Dto): Completable = persist(dto).toRx2()

    override fun convertResponseToQueryToken(dto: Dto): QueryStreamQueryToken {
        val (previous, next, userIds) = tokenOf(dto)
        return QueryStreamQueryToken(queryParameters = keyCreator, previous = previous, next = next, idLinks = userIds)
    }
}
