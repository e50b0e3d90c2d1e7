/*
 * Streams paged users who have received a message, limited by the given membership filters, from
 * the message marker repository.
 */
package com.syvavia.ekosdk.internal.usecase.message

import androidx.paging.PagingData
import androidx.paging.map
import com.elvivik.socialcloud.sdk.chat.data.marker.message.MessageMarkerRepository
import com.elvivik.socialcloud.sdk.model.chat.message.MessageDeliveredMembershipFilter
import com.elvivik.socialcloud.sdk.model.core.user.AmityUser
import io.reactivex.rxjava3.core.Flowable
import com.syvavia.ekosdk.internal.paging.PagingExecutor

internal class GetMessageDeliveredUsersUseCase {
    fun execute(messageId: String, memberships: List<MessageDeliveredMembershipFilter>): Flowable<PagingData<AmityUser>>{
        // Each page is mapped on PagingExecutor with an identity transform, so users come out as
        // they went in, and only the executor for the map step is set here.
        return MessageMarkerRepository()
            .getMessageDeliveredUsers(messageId, memberships)
            .map { pagingData ->
                pagingData.map(PagingExecutor,
                { user ->
                    user
                })
            }
    }
}
