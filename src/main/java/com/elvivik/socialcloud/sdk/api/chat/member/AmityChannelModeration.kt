package com.elvivik.socialcloud.sdk.api.chat.member

import com.elvivik.socialcloud.sdk.api.chat.AmityChatClient
import com.elvivik.socialcloud.sdk.chat.domain.channel.moderation.AddRoleUseCase
import com.elvivik.socialcloud.sdk.chat.domain.channel.moderation.BanUsersChannelUseCase
import com.elvivik.socialcloud.sdk.chat.domain.channel.moderation.MuteUsersChannelUseCase
import com.elvivik.socialcloud.sdk.chat.domain.channel.moderation.RemoveRoleUseCase
import com.elvivik.socialcloud.sdk.chat.domain.channel.moderation.UnBanUsersChannelUseCase
import com.elvivik.socialcloud.sdk.chat.domain.channel.moderation.UnMuteUsersChannelUseCase
import com.elvivik.socialcloud.sdk.chat.domain.channel.participation.AddUsersChannelParticipationUseCase
import com.elvivik.socialcloud.sdk.chat.domain.channel.participation.RemoveUsersChannelParticipationUseCase
import io.reactivex.rxjava3.core.Completable
import org.joda.time.Duration

/**
 * Every operation here targets the channel id fixed at construction. Callers cannot point one
 * instance at another channel.
 */
class AmityChannelModeration internal constructor(private val channelId: String) {

    /**
     * Add users to this channel.
     *
     * @param userIds a list of users who should be added to the channel
     *
     * Emit Rxcompletable upon success.
     */
    internal fun addMembers(userIds: List<String>): Completable {
        // This is internal here. The public way to add members is
        // AmityChannelParticipation.addMembers, which runs the same use case.
        return AddUsersChannelParticipationUseCase().execute(channelId, userIds)
    }

    /**
     * Remove users from this channel.
     *
     * @param userIds a list of users who should be removed from the channel
     *
     * Emit Rxcompletable upon success.
     */
    internal fun removeMembers(userIds: List<String>): Completable {
        // This is internal here, like addMembers. AmityChannelParticipation.removeMembers is the
        // public path and runs the same use case.
        return RemoveUsersChannelParticipationUseCase().execute(channelId, userIds)
    }

    /**
     * Assign a role to the given users in this channel.
     */
    fun addRole(role: String, userIds: List<String>): Completable {
        return AddRoleUseCase().execute(channelId, role, userIds)
    }

    /**
     * Remove a role from the given users in this channel.
     */
    fun removeRole(role: String, userIds: List<String>): Completable {
        return RemoveRoleUseCase().execute(channelId, role, userIds)
    }

    /**
     * Mute members in this channel.
     *
     * @param timeout Muted time
     * @param userIds The list of user IDs to be muted
     *
     * Emit Rxcompletable upon success.
     */
    fun muteMembers(timeout: Duration, userIds: List<String>): Completable {
        // The timeout is passed through unchanged as a Joda Duration. All listed users get the
        // same timeout.
        return MuteUsersChannelUseCase().execute(channelId, timeout, userIds)
    }

    /**
     * Unmute members in this channel.
     *
     * @param userIds The list of user IDs to be unmuted
     *
     * Emit Rxcompletable upon success.
     */
    fun unmuteMembers(userIds: List<String>): Completable {
        return UnMuteUsersChannelUseCase().execute(channelId, userIds)
    }

    /**
     * Mute a channel for the current user for `timeout`.
     *
     * Emit Rxcompletable upon success.
     */
    @Deprecated(
        message = "Use AmityChatClient.newChannelRepository().muteChannel(...) instead",
        replaceWith = ReplaceWith("AmityChatClient.newChannelRepository().muteChannel(...)"),
        level = DeprecationLevel.WARNING
    )
    /**
     * This is a deprecated wrapper that forwards to the channel repository with this channel id.
     * Unlike muteMembers, it acts for the current user, not for listed members.
     */
    fun muteChannel(timeout: Duration) = AmityChatClient.newChannelRepository().muteChannel(channelId, timeout)

    /**
     * Unmute a channel for the current user.
     *
     * Emit Rxcompletable upon success.
     */
    @Deprecated(
        message = "Use AmityChatClient.newChannelRepository().unmuteChannel(...) instead",
        replaceWith = ReplaceWith("AmityChatClient.newChannelRepository().unmuteChannel(...)"),
        level = DeprecationLevel.WARNING
    )
    /**
     * This is a deprecated wrapper that forwards to the channel repository. It reverses
     * muteChannel for the current user only.
     */
    fun unmuteChannel() = AmityChatClient.newChannelRepository().unmuteChannel(channelId)

    /**
     * Ban members in this channel.
     *
     * @param userIds The list of user IDs to be banned
     *
     * Emit Rxcompletable upon success.
     */

    fun banMembers(userIds: List<String>): Completable {
        // Banning is separate from removeMembers: it goes through its own use case.
        return BanUsersChannelUseCase().execute(channelId, userIds)
    }

    /**
     * Unban members in this channel.
     *
     * @param userIds The list of user IDs to be unbanned
     *
     * Emit Rxcompletable upon success.
     */

    fun unbanMembers(userIds: List<String>): Completable {
        // Unbanning goes through its own use case, separate from addMembers.
        return UnBanUsersChannelUseCase().execute(channelId, userIds)
    }
}
