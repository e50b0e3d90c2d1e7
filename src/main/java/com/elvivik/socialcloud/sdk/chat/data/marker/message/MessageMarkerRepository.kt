/*
 * Fetches message markers and the users behind them. fetchMessageMarker gets the counts from
 * MessageMarkerApi, saves them and then updates each message's marker hash. fetchMessageReadUsers
 * and fetchMessageDeliveredUsers return one raw page. getMessageReadUsers and
 * getMessageDeliveredUsers build a MessageMarkerUsersMediator whose callbacks fetch through the
 * composer use cases, persist the users and pull out the tokens, then page the cached users
 * through QueryStreamPagerCreator. The read and delivered lists differ only in their kind string,
 * nonce, request and persister.
 */
package com.elvivik.socialcloud.sdk.chat.data.marker.message

import androidx.paging.PagingConfig
import androidx.paging.PagingData
import co.amity.rxbridge.toRx3
import com.elvivik.socialcloud.sdk.chat.data.marker.message.paging.MessageMarkerUsersKeyCreator
import com.elvivik.socialcloud.sdk.chat.data.marker.message.paging.MessageMarkerUsersMediator
import com.elvivik.socialcloud.sdk.chat.data.marker.readuser.MessageDeliveredUsersPersister
import com.elvivik.socialcloud.sdk.chat.data.marker.readuser.MessageDeliveredUsersRequest
import com.elvivik.socialcloud.sdk.chat.data.marker.readuser.MessageReadUsersPersister
import com.elvivik.socialcloud.sdk.chat.data.marker.readuser.MessageReadUsersRequest
import com.elvivik.socialcloud.sdk.chat.data.message.MessageRepository
import com.elvivik.socialcloud.sdk.chat.domain.marker.message.MessageDeliveredUsersComposerUseCase
import com.elvivik.socialcloud.sdk.chat.domain.marker.message.MessageReadUsersComposerUseCase
import com.elvivik.socialcloud.sdk.core.data.user.UserModelMapper
import com.elvivik.socialcloud.sdk.model.chat.message.MessageDeliveredMembershipFilter
import com.elvivik.socialcloud.sdk.model.chat.message.MessageReadMembershipFilter
import com.elvivik.socialcloud.sdk.model.core.user.AmityUser
import com.syvavia.ekosdk.internal.api.AmityHttpClient
import com.syvavia.ekosdk.internal.api.dto.MessageDeliveredUsersQueryDto
import com.syvavia.ekosdk.internal.api.dto.MessageReadUsersQueryDto
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.paging.QueryStreamPagerCreator
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

internal class MessageMarkerRepository {

    /**
     * Stores the read and delivered counts of the messages, then their hashes.
     */
    fun fetchMessageMarker(messageIds: List<String>): Completable =
        AmityHttpClient.get(MessageMarkerApi::class)
            .flatMap { it.queryMessageMarkers(messageIds) }
            .flatMapCompletable { dto ->
                MessageMarkerLocalDataStore().saveMessageMarkers(MessageMarkerEntityMapper().map(dto.messageMarkers))
                    .andThen(Completable.fromAction {
                        // Runs only after the save completes, so a failed save leaves every hash
                        // untouched; each message gets its marker DTO's hashCode().
                        dto.messageMarkers.forEach { MessageRepository().updateMarkerHash(it.messageId, it.hashCode()) }
                    })
            }

    /**
     * Returns one page as the server sends it; nothing is cached here.
     */
    fun fetchMessageReadUsers(request: MessageReadUsersRequest): Single<MessageReadUsersQueryDto> =
        AmityHttpClient.get(MessageMarkerApi::class)
            .flatMap { it.queryReadUsers(request.messageId, request.memberships, request.limit, request.token) }

    fun fetchMessageDeliveredUsers(request: MessageDeliveredUsersRequest): Single<MessageDeliveredUsersQueryDto> =
        AmityHttpClient.get(MessageMarkerApi::class)
            .flatMap { it.queryDeliveredUsers(request.messageId, request.memberships, request.limit, request.token) }

    /**
     * Reads the cached count, so it reflects only what fetchMessageMarker last saved.
     */
    fun getReadCount(messageId: String): Int = MessageMarkerLocalDataStore().getReadCount(messageId)

    fun getDeliveredCount(messageId: String): Int = MessageMarkerLocalDataStore().getDeliveredCount(messageId)

    fun getMessageReadUsers(messageId: String, memberships: List<MessageReadMembershipFilter>): Flowable<PagingData<AmityUser>> {
        // The filters become apiKey strings once, and the same list goes into both the key creator
        // and every request, so tokens stored for one filter set are kept apart from those of
        // another.
        val apiKeys = memberships.map { it.apiKey }
        // The kind "read" and READ_NONCE keep this stream apart from the delivered one for the
        // same message. The fetch lambda gets a limit with a null token for the first page, and a
        // token with a null limit after that.
        return getUsers(MessageMarkerUsersMediator(MessageMarkerUsersKeyCreator(messageId, "read", apiKeys), READ_NONCE,
            { limit, token -> MessageReadUsersComposerUseCase().execute(MessageReadUsersRequest(messageId, apiKeys, limit, token)) },
            { MessageReadUsersPersister().persist(it) },
            { Triple(it.token?.previous, it.token?.next, it.userIds) }
        ))
    }

    fun getMessageDeliveredUsers(messageId: String, memberships: List<MessageDeliveredMembershipFilter>): Flowable<PagingData<AmityUser>> {
        val apiKeys = memberships.map { it.apiKey }
        // Mirrors the read list with "delivered", DELIVERED_NONCE and the delivered request and
        // persister.
        return getUsers(MessageMarkerUsersMediator(MessageMarkerUsersKeyCreator(messageId, "delivered", apiKeys), DELIVERED_NONCE,
            { limit, token -> MessageDeliveredUsersComposerUseCase().execute(MessageDeliveredUsersRequest(messageId, apiKeys, limit, token)) },
            { MessageDeliveredUsersPersister().persist(it) },
            { Triple(it.token?.previous, it.token?.next, it.userIds) }
        ))
    }

    /**
     * The paging source reads with the mediator's own keyCreator and nonce, so it shows exactly
     * the users that mediator linked. Pages hold 20 users without placeholders, and the Rx2 result
     * is bridged to Rx3.
     */
    private fun <Dto : Any> getUsers(mediator: MessageMarkerUsersMediator<Dto>): Flowable<PagingData<AmityUser>> =
        QueryStreamPagerCreator(
            PagingConfig(pageSize = 20, enablePlaceholders = false),
            queryStreamMediator = mediator,
            pagingSourceFactory = { UserDatabase.get().messageMarkerUsersPagingDao().getUsersPagingSource(mediator.keyCreator, mediator.nonce) },
            modelMapper = UserModelMapper()
        ).create().toRx3()

    companion object {
        // These two differ from each other and from the channel mediators' 101, 102 and 103, so
        // read and delivered tokens never share a nonce with those streams.
        const val READ_NONCE = 119
        const val DELIVERED_NONCE = 120
    }
}
