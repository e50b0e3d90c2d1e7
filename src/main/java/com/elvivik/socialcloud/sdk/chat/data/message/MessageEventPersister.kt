/*
 * Saves a message query result to local storage as one chain of Completables, where each step
 * starts only after the previous one finishes. Files, users, user flags, messages and message
 * flags are mapped from the query and stored first. Then mention segments, latest reactions and
 * last-activity times of channels and subchannels are updated from the same messages. An error in
 * any step ends the chain, so later steps do not run. Every store, mapper and repository is
 * constructed inside the call, so nothing is kept between calls to persist.
 */
package com.elvivik.socialcloud.sdk.chat.data.message

import com.elvivik.socialcloud.sdk.chat.data.channel.ChannelLocalDataStore
import com.elvivik.socialcloud.sdk.chat.data.channel.reader.ChannelReaderRepository
import com.elvivik.socialcloud.sdk.chat.data.message.flag.MessageFlagEntityMapper
import com.elvivik.socialcloud.sdk.chat.data.message.flag.MessageFlagLocalDataStore
import com.elvivik.socialcloud.sdk.chat.data.subchannel.SubChannelLocalDataStore
import com.elvivik.socialcloud.sdk.common.QueryPersister
import com.elvivik.socialcloud.sdk.core.data.file.FileEntityMapper
import com.elvivik.socialcloud.sdk.core.data.file.FileLocalDataStore
import com.elvivik.socialcloud.sdk.core.data.reaction.ReactionLocalDataStore
import com.elvivik.socialcloud.sdk.core.data.user.UserEntityMapper
import com.elvivik.socialcloud.sdk.core.data.user.UserLocalDataStore
import com.elvivik.socialcloud.sdk.core.data.user.flag.UserFlagEntityMapper
import com.elvivik.socialcloud.sdk.core.data.user.flag.UserFlagLocalDataStore
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionReferenceType
import com.syvavia.ekosdk.internal.api.dto.EkoMentioneesDto
import com.syvavia.ekosdk.internal.api.dto.EkoMessageDto
import com.syvavia.ekosdk.internal.api.dto.EkoUserDto
import com.syvavia.ekosdk.internal.api.dto.MessageQueryDto

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

class MessageEventPersister : QueryPersister<MessageQueryDto>() {

    override fun persist(dto: MessageQueryDto): Completable {
        // The Completables passed to each andThen are built when persist is called, but the
        // Flowable and Single ones do their work only once the chain reaches them on subscription.
        return FileLocalDataStore().saveFiles(FileEntityMapper().map(dto.getFiles()))
            .andThen(UserLocalDataStore().saveUsers(UserEntityMapper().map(dto.getUsers())))
            .andThen(UserFlagLocalDataStore().saveFlags(UserFlagEntityMapper().map(dto.getUsers())))
            .andThen(MessageLocalDataStore().saveMessages(MessageEntityMapper().map(dto.getMessages())))
            .andThen(MessageFlagLocalDataStore().saveFlags(MessageFlagEntityMapper().map(dto.getMessages())))
            .andThen(updateLastMentionedSegment(dto.getMessages()))
            .andThen(persistReactor(dto.getMessages(), dto.getUsers()))
            .andThen(updateChannelLastActivity(dto.getMessages()))
            .andThen(updateSubChannelLastActivity(dto.getMessages()))
    }

    /**
     * Updates the last mentioned segment for messages in a channel.
     *
     * @param messages The list of message data objects.
     */
    private fun updateLastMentionedSegment(messages: List<EkoMessageDto>): Completable {
        // flatMapCompletable subscribes to the update for each message without waiting for earlier
        // ones, so no order between messages is enforced. A message with null mentionees is passed
        // an empty list instead. An empty message list completes at once.
        return Flowable.fromIterable(messages)
            .flatMapCompletable { message ->
                ChannelReaderRepository().updateLastMentionedSegment(
                    message.getChannelId(),
                    message.getSubChannelId(),
                    message.getMentionees()?.map { mention ->
                        EkoMentioneesDto(
                            mention.getType(),
                            mention.getUserPublicIds()
                        )
                    } ?: listOf(),
                    message.getSegment()
                )
            }
    }

    private fun persistReactor(messages: List<EkoMessageDto>, users: List<EkoUserDto>): Completable {
        // Messages whose latestReaction is null complete at once and touch no reaction.
        return Flowable.fromIterable(messages)
            .flatMapCompletable { message ->
                Single.fromCallable { message.latestReaction != null }
                    .flatMapCompletable { isReactor ->
                        if (isReactor) {
                            // This branch runs only when the callable above found latestReaction
                            // not null.
                            val reactor = message.latestReaction
                            // The display name comes from the first user in the batch with the
                            // reactor's userId; if no user in the batch matches, the reaction is
                            // stored with a null display name.
                            val user = users.firstOrNull { it.userId == reactor.userId }
                            // Event names are matched exactly, so a name like "Add" falls to the
                            // else branch and is ignored.
                            when (reactor.eventName) {
                                "add" -> {
                                    ReactionLocalDataStore().addReaction(
                                        reactor.reactionId,
                                        AmityReactionReferenceType.MESSAGE,
                                        message.messageId,
                                        reactor.reactionName,
                                        reactor.userId,
                                        user?.displayName,
                                        reactor.createdAt,
                                        reactor.updatedAt
                                    )
                                }
                                "remove" -> {
                                    // Removal finds the reaction by reference type, message id,
                                    // reaction name and user id, without using reactionId.
                                    ReactionLocalDataStore().removeReaction(
                                        AmityReactionReferenceType.MESSAGE,
                                        message.messageId,
                                        reactor.reactionName,
                                        reactor.userId
                                    )
                                }
                                else -> {
                                    // Any other event name completes without changing stored
                                    // reactions.
                                    Completable.complete()
                                }
                            }
                        } else {
                            Completable.complete()
                        }
                    }
            }
    }

    /**
     * Each distinct channel is updated once, however many messages it has in the batch.
     */
    private fun updateChannelLastActivity(messages: List<EkoMessageDto>): Completable {
        return Single.fromCallable {
            // toSet drops duplicates: messages in channels A, A and B give two updates, one for A
            // and one for B.
            messages.map { it.channelId }.toSet()
        }
            .flatMapCompletable { channels ->
                Flowable.fromIterable(channels)
                    .flatMapCompletable { channelId ->
                        ChannelLocalDataStore().updateLastActivity(channelId)
                    }
            }
    }

    /**
     * Works like updateChannelLastActivity, but groups the messages by subChannelId.
     */
    private fun updateSubChannelLastActivity(messages: List<EkoMessageDto>): Completable {
        return Single.fromCallable {
            // Messages in subchannels S, S and T give one update for S and one for T.
            messages.map { it.subChannelId }.toSet()
        }
            .flatMapCompletable { subChannels ->
                Flowable.fromIterable(subChannels)
                    .flatMapCompletable { subChannelId ->
                        SubChannelLocalDataStore().updateLastActivity(subChannelId)
                    }
            }
    }

}
