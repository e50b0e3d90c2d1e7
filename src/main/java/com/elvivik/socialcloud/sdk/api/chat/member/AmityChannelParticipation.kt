package com.elvivik.socialcloud.sdk.api.chat.member

import com.elvivik.socialcloud.sdk.api.chat.member.query.AmityChannelMembershipQuery
import com.elvivik.socialcloud.sdk.api.chat.member.search.AmityChannelMemberSearch
import com.elvivik.socialcloud.sdk.api.core.AmityCoreClient
import com.elvivik.socialcloud.sdk.chat.domain.channel.member.GetChannelMemberUseCase
import com.elvivik.socialcloud.sdk.chat.domain.channel.participation.AddUsersChannelParticipationUseCase
import com.elvivik.socialcloud.sdk.chat.domain.channel.participation.RemoveUsersChannelParticipationUseCase
import com.elvivik.socialcloud.sdk.model.chat.member.AmityChannelMember
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

/**
 * This is the public entry for membership reads and changes on the channel id fixed at
 * construction.
 */
class AmityChannelParticipation internal constructor(private val channelId: String) {


    /**
     * Read current client membership in this channel
     *
     * Emit `AmityChannelMember`
     */

    fun getMyMembership(): Flowable<AmityChannelMember> {
        // The current user id is read once, when this method is called. The returned stream is
        // tied to that id.
        return GetChannelMemberUseCase().execute(channelId, AmityCoreClient.getUserId())
    }

    /**
     * Query for channel participants.
     *
     * Returns a builder on which optional conditions such as filter, roles
     * and sortBy can be set.
     */

    fun getMembers(): AmityChannelMembershipQuery.Builder {
        // This only returns a builder. Nothing is fetched until the built query's query() is
        // called.
        return AmityChannelMembershipQuery.Builder(channelId)
    }

    /**
     * Search for channel members matching the given keyword.
     */
    fun searchMembers(keyword: String): AmityChannelMemberSearch.Builder {
        // The keyword is fixed at this point; the builder carries it with the channel id.
        return AmityChannelMemberSearch.Builder(channelId, keyword)
    }

    /**
     * Add users to this channel.
     *
     * @param userIds a list of users who should be added to the channel
     *
     * Emit Rxcompletable upon success.
     */
    fun addMembers(userIds: List<String>): Completable {
        // This runs the same use case as the internal AmityChannelModeration.addMembers.
        return AddUsersChannelParticipationUseCase().execute(channelId, userIds)
    }

    /**
     * Remove users from this channel.
     *
     * @param userIds a list of users who should be removed from the channel
     *
     * Emit Rxcompletable upon success.
     */
    fun removeMembers(userIds: List<String>): Completable {
        return RemoveUsersChannelParticipationUseCase().execute(channelId, userIds)
    }
}
