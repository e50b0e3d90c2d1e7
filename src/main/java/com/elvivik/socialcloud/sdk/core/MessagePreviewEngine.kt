/*
 * Keeps locally stored message previews in step with chat events and with the chat preview setting
 * for the current session. Events arrive on MessagePreviewEventBus, which the engine subscribes to
 * when it is created. Each event is turned into a Completable by handleMessagePreviewEvent and run
 * on an io thread. Setting changes are applied in every session state, while message and
 * sub-channel events act only while the session is active and previews aren't turned off.
 * establish starts watching chat settings, stores the latest setting in a field that the handlers
 * read, and republishes it on the same bus so its cleanup also runs through the one handler.
 */
package com.elvivik.socialcloud.sdk.core

import com.elvivik.socialcloud.sdk.chat.data.channel.ChannelRepository
import com.elvivik.socialcloud.sdk.chat.data.message.preview.MessagePreviewRepository
import com.elvivik.socialcloud.sdk.chat.data.subchannel.SubChannelRepository
import com.elvivik.socialcloud.sdk.chat.domain.message.preview.MessageEventToMessagePreviewUseCase
import com.elvivik.socialcloud.sdk.chat.domain.message.preview.MessagePreviewSaveUseCase
import com.elvivik.socialcloud.sdk.chat.domain.message.preview.MessagePreviewUpdatedUseCase
import com.elvivik.socialcloud.sdk.core.session.component.SessionComponent
import com.elvivik.socialcloud.sdk.core.session.eventbus.MessagePreviewEventBus
import com.elvivik.socialcloud.sdk.core.session.eventbus.SessionLifeCycleEventBus
import com.elvivik.socialcloud.sdk.core.session.eventbus.SessionStateEventBus
import com.elvivik.socialcloud.sdk.core.session.model.SessionState
import com.elvivik.socialcloud.sdk.model.chat.settings.AmityMessagePreviewSetting
import com.syvavia.ekosdk.internal.data.model.EkoAccount
import com.syvavia.ekosdk.internal.usecase.user.GetChatSettingsUseCase
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicBoolean

internal class MessagePreviewEngine(
    sessionLifeCycleEventBus: SessionLifeCycleEventBus,
    sessionStateEventBus: SessionStateEventBus
) : SessionComponent(sessionLifeCycleEventBus, sessionStateEventBus) {

    /**
     * True only between an established session and its end. It is set by establish and by the
     * Established state, and cleared by any other state, destroy and token expiry. Message and
     * sub-channel events are dropped while it is false.
     */
    private val isActive = AtomicBoolean()
    @Volatile
    private var messagePreviewSetting: AmityMessagePreviewSetting? = null
    /**
     * Subscription to the chat settings stream; it is replaced on each establish and disposed on
     * destroy.
     */
    private var chatSettingsDisposable: Disposable? = null

    init {
        isActive.set(false)
        MessagePreviewEventBus.observe()
            .flatMapCompletable {
                // onErrorComplete turns a failing event into completion, so one error doesn't end
                // the bus subscription and later events are still handled.
                handleMessagePreviewEvent(it).onErrorComplete()
            }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    private fun handleMessagePreviewEvent(event: MessagePreviewEvent): Completable {
        return when (event) {
            is MessagePreviewEvent.MessagePreviewSettingChange -> {
                // Setting changes skip the isActive check. NO_MESSAGE_PREVIEW wipes every stored
                // preview, MESSAGE_PREVIEW_NOT_INCLUDE_DELETED removes only previews of deleted
                // messages, and MESSAGE_PREVIEW_INCLUDE_DELETED leaves the store as it is.
                return when (event.messagePreviewSetting) {
                    AmityMessagePreviewSetting.NO_MESSAGE_PREVIEW -> Completable.fromCallable {
                        MessagePreviewRepository().clearAllMessagePreviews()
                    }
                    AmityMessagePreviewSetting.MESSAGE_PREVIEW_NOT_INCLUDE_DELETED -> Completable.fromCallable {
                        MessagePreviewRepository().clearDeletedMessagePreviews()
                    }
                    else -> {
                        Completable.complete()
                    }
                }
            }
            else -> {
                if (isActive.get()) {
                    // A null setting, before the first settings emission, isn't equal to
                    // NO_MESSAGE_PREVIEW, so events still reach the handlers then; only an
                    // explicit off setting drops them here.
                    if (messagePreviewSetting != AmityMessagePreviewSetting.NO_MESSAGE_PREVIEW) {
                        when (event) {
                            is MessagePreviewEvent.MessageCreated -> {
                                handleMessageCreatedEvent(event)
                            }
                            is MessagePreviewEvent.MessageUpdated -> {
                                handleMessageUpdated(event)
                            }
                            is MessagePreviewEvent.MessageDeleted -> {
                                handleMessageDeleted(event)
                            }
                            is MessagePreviewEvent.SubChannelUpdated -> {
                                handleSubChannelUpdated(event)
                            }
                            is MessagePreviewEvent.SubChannelDeleted -> {
                                handleSubChannelDeleted(event)
                            }
                            else -> Completable.complete()
                        }
                    } else {
                        Completable.complete()
                    }
                } else {
                    Completable.complete()
                }
            }
        }
    }

    private fun handleMessageCreatedEvent(event: MessagePreviewEvent.MessageCreated): Completable {
        // When the conversion yields null, nothing is saved and the event just completes.
        return MessageEventToMessagePreviewUseCase().execute(event)?.let {
            MessagePreviewSaveUseCase().execute(it)
        } ?: Completable.complete()
    }

    private fun handleMessageUpdated(event: MessagePreviewEvent.MessageUpdated): Completable {
        // Uses the same conversion as created messages, but the result goes through the update use
        // case; a null result is skipped.
        return MessageEventToMessagePreviewUseCase().execute(event)?.let {
            MessagePreviewUpdatedUseCase().execute(it)
        } ?: Completable.complete()
    }

    private fun handleMessageDeleted(event: MessagePreviewEvent.MessageDeleted): Completable {
        // A null setting ignores deletions. With deleted messages included, the deletion is
        // replayed as an update built from the same message and sub-channel, so the stored preview
        // takes the deleted message's data. With them excluded, the preview is removed and
        // refetched.
        return messagePreviewSetting?.let {
            when (it) {
                AmityMessagePreviewSetting.MESSAGE_PREVIEW_INCLUDE_DELETED -> handleMessageUpdated(
                    MessagePreviewEvent.MessageUpdated(event.message, event.subChannel)
                )
                AmityMessagePreviewSetting.MESSAGE_PREVIEW_NOT_INCLUDE_DELETED ->
                    fetchSubChannelIfNeeded(event)
                AmityMessagePreviewSetting.NO_MESSAGE_PREVIEW -> Completable.complete()
            }
        } ?: Completable.complete()
    }

    private fun handleSubChannelUpdated(event: MessagePreviewEvent.SubChannelUpdated): Completable {
        val messagePreviewRepository = MessagePreviewRepository()
        // Acts only when the sub-channel has an id and a stored preview, and the preview's
        // recorded sub-channel time is strictly earlier than the incoming updatedAt. A missing
        // recorded time, or an equal or older event, is ignored, so repeated or stale updates
        // don't overwrite newer info.
        return event.subChannel.subChannelId?.let {
            messagePreviewRepository.getMessagePreviewBySubChannelId(it)?.let { messagePreviewCache ->
                if (messagePreviewCache.subChannelUpdatedAt?.isBefore(event.subChannel.updatedAt) == true) {
                    event.subChannel.name?.let {
                        // Stores the new name and time in the preview, then notifies observers of
                        // the sub-channel; a null name skips the whole update.
                        messagePreviewRepository.updateSubChannelInfo(event.subChannel.subChannelId, event.subChannel.name, event.subChannel.updatedAt)
                            .andThen { observer ->
                                SubChannelRepository().notifyChanges(event.subChannel.subChannelId)
                                observer.onComplete()
                            }
                            .andThen { observer ->
                                event.subChannel.channelPublicId?.let {
                                    // The channel is considered for notification only when its
                                    // preview comes from this same sub-channel; a preview from
                                    // another sub-channel is untouched by this update.
                                    messagePreviewRepository.getMessagePreviewByChannelId(it)?.let { messagePreviewCache ->
                                        if (messagePreviewCache.subChannelId == event.subChannel.subChannelId) {
                                            ChannelRepository().notifyChanges(event.subChannel.channelPublicId)
                                        } else {
                                            Completable.complete()
                                        }
                                    }
                                }
                                observer.onComplete()
                            }
                    } ?: Completable.complete()
                } else {
                    Completable.complete()
                }
            }
        } ?: Completable.complete()
    }

    private fun handleSubChannelDeleted(event: MessagePreviewEvent.SubChannelDeleted): Completable {
        // Both settings that show previews handle the deletion the same way; a null setting or
        // NO_MESSAGE_PREVIEW does nothing.
        return messagePreviewSetting?.let {
            when (it) {
                AmityMessagePreviewSetting.MESSAGE_PREVIEW_INCLUDE_DELETED, AmityMessagePreviewSetting.MESSAGE_PREVIEW_NOT_INCLUDE_DELETED -> {
                    event.subChannel.channelPublicId?.let {
                        val messagePreviewRepository = MessagePreviewRepository()
                        // If the channel's preview came from the deleted sub-channel, the channel
                        // is fetched and saved again; a preview from another sub-channel needs no
                        // refresh.
                        messagePreviewRepository.getMessagePreviewByChannelId(it)?.let { messagePreviewCache ->
                            if (messagePreviewCache.subChannelId == event.subChannel.subChannelId) {
                                ChannelRepository().fetchAndSave(event.subChannel.channelPublicId)
                            } else {
                                Completable.complete()
                            }
                        }
                    }
                }
                else -> Completable.complete()
            }
        } ?: Completable.complete()
    }

    private fun fetchSubChannelIfNeeded(event: MessagePreviewEvent.MessageDeleted): Completable {
        val messagePreviewRepository = MessagePreviewRepository()
        // Acts only when the deleted message is the sub-channel's current preview; deleting any
        // other message leaves the previews unchanged.
        return messagePreviewRepository.getMessagePreviewBySubChannelId(event.message.subChannelId)?.let { messagePreviewCache ->
            if (messagePreviewCache.messagePreviewId == event.message.messageId) {
                // The channel's preview is read before the deletion below, so the later comparison
                // can still see whether that preview was the deleted message.
                val currentMessagePreview = messagePreviewRepository.getMessagePreviewByChannelId(event.message.channelId)
                // The deletion runs at once, while the Completable is being built, whereas the
                // fetches chained below run only when it is subscribed.
                messagePreviewRepository.deleteMessagePreview(event.message.messageId)
                // Example: message m1 is the preview of sub-channel s1 and of channel c1, so s1 is
                // fetched and then c1. If c1's preview came from another message, only s1 is
                // fetched.
                SubChannelRepository().fetchAndSave(event.message.subChannelId)
                    .andThen(
                        if (currentMessagePreview?.messagePreviewId == event.message.messageId) {
                            ChannelRepository().fetchAndSave(event.message.channelId)
                        } else {
                            Completable.complete()
                        }
                    )
            } else {
                Completable.complete()
            }
        } ?: Completable.complete()
    }

    override fun onSessionStateChange(sessionState: SessionState) {
        // Only Established activates the engine. Any other state deactivates it but leaves the
        // settings subscription running.
        when (sessionState) {
            SessionState.Established -> {
                isActive.set(true)
            }
            else -> isActive.set(false)
        }
    }

    override fun establish(account: EkoAccount) {
        isActive.set(true)
        // distinctUntilChanged skips repeated equal settings. The field is written on an io thread
        // and read by the bus handler, which is also told of the change.
        // The previous session's settings subscription ends before this one starts.
        chatSettingsDisposable?.dispose()
        // Each emission stores the setting before publishing the change event, so handlers that
        // run after that event already read the new value.
        chatSettingsDisposable = GetChatSettingsUseCase().execute()
            .distinctUntilChanged()
            .doOnNext {
                messagePreviewSetting = it.messagePreviewSetting()
                MessagePreviewEventBus.publish(MessagePreviewEvent.MessagePreviewSettingChange(it.messagePreviewSetting()))
            }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    override fun destroy() {
        isActive.set(false)
        // Disposes only the settings subscription. The bus subscription from init stays, and its
        // message events are ignored because isActive is false. The stored setting keeps its last
        // value.
        chatSettingsDisposable?.dispose()
    }

    override fun handleTokenExpire() {
        // Unlike destroy, this keeps the settings subscription, so setting changes are still
        // applied while message events are ignored.
        isActive.set(false)
    }
}
