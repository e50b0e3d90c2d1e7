/*
 * Collects signals that chat markers may have changed into a pending event list, and runs marker
 * syncs on a two-second timer with at most one request in flight. Network reconnects, new messages
 * in supported channel types, marker updates and startMarkerSync each add an event. A tick syncs
 * only when no request is running, events are queued and the session is ready. Each sync first
 * seeds deviceLastSyncAt from the user marker if it is unset, then passes it to SyncMarkerUseCase
 * and keeps the newest lastSyncAt returned.
 */
package com.elvivik.socialcloud.sdk.core

import com.elvivik.socialcloud.sdk.chat.domain.marker.sync.SyncMarkerUseCase
import com.elvivik.socialcloud.sdk.chat.domain.marker.user.GetUserMarkerUseCase
import com.elvivik.socialcloud.sdk.core.session.component.SessionComponent
import com.elvivik.socialcloud.sdk.core.session.eventbus.MarkerEventBus
import com.elvivik.socialcloud.sdk.core.session.eventbus.SessionLifeCycleEventBus
import com.elvivik.socialcloud.sdk.core.session.eventbus.SessionStateEventBus
import com.elvivik.socialcloud.sdk.core.session.model.SessionState
import com.elvivik.socialcloud.sdk.model.chat.channel.AmityChannel
import com.syvavia.ekosdk.internal.api.dto.UserMarkerDto
import com.syvavia.ekosdk.internal.api.dto.UserMarkersDto
import com.syvavia.ekosdk.internal.data.model.EkoAccount
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.joda.time.DateTime
import java.util.Collections
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class MarkerSyncEngine(
    sessionLifeCycleEventBus: SessionLifeCycleEventBus,
    sessionStateEventBus: SessionStateEventBus
) : SessionComponent(sessionLifeCycleEventBus, sessionStateEventBus) {

    /**
     * Errors from each tick are swallowed so that one failed sync does not end the interval
     * stream. Because flatMapCompletable subscribes to each tick's work as the tick arrives,
     * isWaitingForResponse is what stops syncs from overlapping.
     */
    private val timer = Flowable.interval(SYNC_INTERVAL, TimeUnit.SECONDS)
        .flatMapCompletable {
            timerDidTrigger()
                .onErrorComplete()
        }
        .subscribeOn(Schedulers.io())

    /**
     * Set when a request starts and cleared in doFinally, on disconnect and on stop; while it is
     * true, ticks do nothing.
     */
    private var isWaitingForResponse = false
    /**
     * Synchronized because the bus subscriber and the timer run on io threads. Only whether the
     * list is empty is checked, so duplicate entries just mean something changed.
     */
    private val events = Collections.synchronizedList(mutableListOf<MarkerSyncEvent>())
    private var deviceLastSyncAt: DateTime? = null
    private var isReadyToSync = AtomicBoolean()
    private val disposable = CompositeDisposable()

    init {
        isReadyToSync.set(false)
        // This subscription is never added to disposable, so it outlives stopMarkerSync and keeps
        // queuing events while syncing is stopped.
        MarkerEventBus.observe()
            .subscribeOn(Schedulers.io())
            .doOnNext {
                when (it) {
                    is MarkerEvent.NetworkConnection.Connected -> addNewEvent(MarkerSyncEvent.RESUME)
                    is MarkerEvent.NetworkConnection.Disconnected -> isWaitingForResponse = false
                    is MarkerEvent.NewMessage -> {
                        if (isMarkerSyncSupport(it.message.channelType)) {
                            addNewEvent(MarkerSyncEvent.NEW_MESSAGE)
                        }
                    }

                    is MarkerEvent.MarkerUpdated -> addNewEvent(MarkerSyncEvent.MARKER_UPDATED)
                }
            }.subscribe()
    }

    fun startMarkerSync() {
        // Queuing START_SYNCING makes the first eligible tick sync even if nothing else has
        // happened.
        addNewEvent(MarkerSyncEvent.START_SYNCING)
        // The timer is subscribed only when the composite holds nothing, so repeated calls don't
        // stack timers. stopMarkerSync clears it, which lets the next call resubscribe.
        if (disposable.size() == 0 || disposable.isDisposed) {
            disposable.clear()
            val timerObservable = timer.subscribe()
            disposable.add(timerObservable)
        }
    }

    fun stopMarkerSync() {
        // Pending events are dropped only if a timer was running.
        if (disposable.size() > 0) {
            disposable.clear()
            events.clear()
        }
        isWaitingForResponse = false
    }

    private fun timerDidTrigger(): Completable {
        return when {
            // A skipped tick leaves queued events in place, so they trigger a sync on a later
            // tick.
            isWaitingForResponse -> Completable.complete()
            events.isEmpty() -> Completable.complete()
            !isReadyToSync.get() -> Completable.complete()
            else -> {
                // Clearing before the request starts means events that arrive during the request
                // stay queued for the next round.
                events.clear()
                isWaitingForResponse = true

                fetchDeviceLastSyncAt()
                    .flatMap {
                        SyncMarkerUseCase()
                            .execute(deviceLastSyncAt)
                    }
                    .doOnSuccess {
                        val userMarkers = it.first
                        val hasMoreMarkers = it.second
                        // Only the first marker's lastSyncAt is used, and saveDeviceLastSyncAt
                        // ignores it if it is older than the stored value.
                        userMarkers.firstOrNull()?.lastSyncAt?.let(::saveDeviceLastSyncAt)
                        if (hasMoreMarkers) {
                            // Re-queues a sync, so large results are fetched one page per tick,
                            // two seconds apart, until hasMore is false.
                            addNewEvent(MarkerSyncEvent.HAS_MORE)
                        }
                    }
                    .doFinally { isWaitingForResponse = false }
                    .ignoreElement()
                    .subscribeOn(Schedulers.io())
            }
        }
    }

    private fun addNewEvent(event: MarkerSyncEvent) {
        events.add(event)
    }

    private fun fetchDeviceLastSyncAt(): Single<Boolean> {
        // A failed lookup still lets the sync go ahead
        return if (deviceLastSyncAt == null) {
            // Runs only while no sync time is stored, which is before the first sync or after
            // destroy.
            GetUserMarkerUseCase()
                .execute()
                .doOnSuccess {
                    it.userMarkers.firstOrNull()?.let { userMarker ->
                        saveDeviceLastSyncAt(userMarker.lastSyncAt)
                    }
                }
                .map { true }
                .onErrorReturnItem(true)
        } else {
            Single.just(true)
        }
    }

    // Keeps only the latest sync time
    private fun saveDeviceLastSyncAt(lastSyncAt: DateTime) {
        // For example, with 10:05 stored, an incoming 10:03 is ignored and an incoming 10:07
        // replaces it.
        if (deviceLastSyncAt == null || deviceLastSyncAt?.isBefore(lastSyncAt) == true) {
            deviceLastSyncAt = lastSyncAt
        }
    }

    override fun onSessionStateChange(sessionState: SessionState) {
        // Any state other than Established pauses syncing, and queued events wait until it
        // returns.
        if (sessionState == SessionState.Established) {
            isReadyToSync.set(true)
        } else {
            isReadyToSync.set(false)
        }
    }

    override fun establish(account: EkoAccount) {
        isReadyToSync.set(true)
    }

    override fun destroy() {
        stopMarkerSync()
        isReadyToSync.set(false)
        // Unlike handleTokenExpire, destroy also forgets the sync time, so the next sync reads it
        // again through GetUserMarkerUseCase.
        deviceLastSyncAt = null
    }

    override fun handleTokenExpire() {
        stopMarkerSync()
        isReadyToSync.set(false)
    }

    companion object {

        private val SUPPORT_CHANNEL_TYPES = listOf(
            AmityChannel.Type.COMMUNITY,
            AmityChannel.Type.CONVERSATION,
            AmityChannel.Type.BROADCAST,
        )

        fun isMarkerSyncSupport(type: AmityChannel.Type?): Boolean {
            type?.let {
                return SUPPORT_CHANNEL_TYPES.contains(it)
            }
            return false
        }

        fun isMarkerSyncSupport(type: String?): Boolean {
            type?.let {
                // Matches the raw type string against each supported type's apiKey; a null type
                // gives false.
                return SUPPORT_CHANNEL_TYPES.map { it.apiKey }.contains(it)
            }
            return false
        }

        private const val SYNC_INTERVAL = 2L
    }
}
