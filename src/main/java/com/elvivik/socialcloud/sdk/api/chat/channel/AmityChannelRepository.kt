/*
 * Gives a stateless front for channel operations. Each method either returns a helper or builder
 * tied to a channel id or display name, on which the caller keeps working, or creates a fresh use
 * case and returns its reactive result directly. Nothing is cached between calls, so the
 * repository can be created and dropped freely.
 */
package com.elvivik.socialcloud.sdk.api.chat.channel

import com.elvivik.socialcloud.sdk.api.chat.channel.create.AmityChannelCreationType
import com.elvivik.socialcloud.sdk.api.chat.channel.query.AmityChannelQueryType
import com.elvivik.socialcloud.sdk.api.chat.channel.update.AmityChannelUpdate
import com.elvivik.socialcloud.sdk.api.chat.member.AmityChannelModeration
import com.elvivik.socialcloud.sdk.api.chat.member.AmityChannelParticipation
import com.elvivik.socialcloud.sdk.api.chat.notification.AmityChannelNotification
import com.elvivik.socialcloud.sdk.chat.domain.channel.ChannelLiveObjectUseCase
import com.elvivik.socialcloud.sdk.chat.domain.channel.JoinChannelUseCase
import com.elvivik.socialcloud.sdk.chat.domain.channel.LeaveChannelUseCase
import com.elvivik.socialcloud.sdk.chat.domain.channel.moderation.MuteChannelUseCase
import com.elvivik.socialcloud.sdk.chat.domain.channel.moderation.UnMuteChannelUseCase
import com.elvivik.socialcloud.sdk.model.chat.channel.AmityChannel
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import org.joda.time.Duration

class AmityChannelRepository {

    /**
     * Returns a new AmityChannelCreationType holding only the display name. This method runs no
     * use case itself.
     */
    fun createChannel(displayName: String): AmityChannelCreationType {
        return AmityChannelCreationType(displayName)
    }

    fun getChannels(): AmityChannelQueryType {
        return AmityChannelQueryType()
    }

    /**
     * Returns a Flowable rather than a Single, so the channel can be emitted more than once while
     * subscribed. A new use case is created on every call.
     */
    fun getChannel(channelId: String): Flowable<AmityChannel> {
        return ChannelLiveObjectUseCase().execute(channelId)
    }

    /**
     * Returns a Single with the joined channel, whereas leaveChannel returns a Completable with no
     * value.
     */
    fun joinChannel(channelId: String): Single<AmityChannel> {
        return JoinChannelUseCase().execute(channelId)
    }

    fun leaveChannel(channelId: String): Completable {
        return LeaveChannelUseCase().execute(channelId)
    }

    @Deprecated(
        message = "This function is deprecated, please use AmityChatClient.newChannelRepository().editChannel() instead",
        replaceWith = ReplaceWith("AmityChatClient.newChannelRepository().editChannel()", "com.elvivik.socialcloud.sdk.api.chat.subchannel.AmityChannelRepository")
    )
    /**
     * Returns the same builder as editChannel for the same id, so switching callers over does not
     * change behaviour.
     */
    fun updateChannel(channelId: String): AmityChannelUpdate.Builder {
        return AmityChannelUpdate.Builder(channelId)
    }

    fun editChannel(channelId: String): AmityChannelUpdate.Builder {
        return AmityChannelUpdate.Builder(channelId)
    }

    fun membership(channelId: String): AmityChannelParticipation {
        return AmityChannelParticipation(channelId)
    }

    fun moderation(channelId: String): AmityChannelModeration {
        return AmityChannelModeration(channelId)
    }

    @Deprecated(
        message = "Use AmityCoreClient.notification.channel(channelId: String) instead",
    )
    fun notification(channelId: String): AmityChannelNotification {
        return AmityChannelNotification(channelId)
    }

    /**
     * The Duration is passed unchanged to the use case, which decides how it applies it.
     */
    fun muteChannel(channelId: String, timeout: Duration): Completable {
        return MuteChannelUseCase().execute(channelId, timeout)
    }

    fun unmuteChannel(channelId: String): Completable {
        return UnMuteChannelUseCase().execute(channelId)
    }
}
