/*
 * Fetches the users a message was delivered to, then loads their user records by the returned ids
 * and attaches them to the same response before emitting it. The whole chain subscribes on the
 * RxJava io scheduler.
 */
package com.elvivik.socialcloud.sdk.chat.domain.marker.message

import com.elvivik.socialcloud.sdk.chat.data.marker.message.MessageMarkerRepository
import com.elvivik.socialcloud.sdk.chat.data.marker.readuser.MessageDeliveredUsersRequest
import com.elvivik.socialcloud.sdk.core.data.user.UserRepository
import com.syvavia.ekosdk.internal.api.dto.MessageDeliveredUsersQueryDto
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class MessageDeliveredUsersComposerUseCase {
    fun execute(request: MessageDeliveredUsersRequest): Single<MessageDeliveredUsersQueryDto> {
        return MessageMarkerRepository().fetchMessageDeliveredUsers(request).flatMap { response ->
            UserRepository().getUserDtoByIds(response.userIds)
                .map { users ->
                    response.users = users
                    // The response object itself is emitted, now carrying the looked-up users
                    // alongside its ids.
                    response
                }
        }.subscribeOn(Schedulers.io())
    }
}
