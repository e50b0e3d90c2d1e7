/*
 * Records in the local sub-channel marker that the current user was mentioned, for messages whose
 * mentionees include that user.
 */
package com.elvivik.socialcloud.sdk.chat.data.channel.reader

import com.elvivik.socialcloud.sdk.api.core.AmityCoreClient
import com.elvivik.socialcloud.sdk.core.mention.AmityMentionType
import com.syvavia.ekosdk.internal.api.dto.EkoMentioneesDto
import com.syvavia.ekosdk.internal.data.UserDatabase
import io.reactivex.rxjava3.core.Completable

internal class ChannelReaderRepository {

    /**
     * A message that mentions the current user marks its sub-channel as mentioned up to its
     * segment.
     */
    fun updateLastMentionedSegment(channelId: String, subChannelId: String, mentionees: List<EkoMentioneesDto>, segment: Int): Completable {
        // Only mentions of type USER count; a null userIds list counts as empty, and the current
        // user id is read on each call.
        val mentioned = mentionees.any { it.type == AmityMentionType.USER.apiKey && it.userIds.orEmpty().contains(AmityCoreClient.getUserId()) }
        // Returns a completed Completable, so nothing is written when the user isn't mentioned.
        if (!mentioned) return Completable.complete()
        // The write is deferred until the Completable is subscribed.
        return Completable.fromAction {
            UserDatabase.get().userSubChannelMarkerDao().updateLastMentionedSegment(channelId, subChannelId, segment)
        }
    }
}
