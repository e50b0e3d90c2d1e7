/*
 * Retries uploading stream sessions still waiting to sync, in the background. execute waits a
 * random delay, resets sync states, reads the PENDING sessions once and hands them to
 * SendStreamSessionUseCase with network gating. The chain runs on the io scheduler and is
 * subscribed inside execute, so callers get no handle to it.
 */
package com.syvavia.ekosdk.internal.usecase.stream

import com.elvivik.socialcloud.sdk.entity.video.stream.EkoStreamSessionEntity
import com.elvivik.socialcloud.sdk.video.data.stream.StreamSessionSyncState
import com.syvavia.ekosdk.internal.repository.stream.StreamSessionRepository
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class SyncPendingSessionUseCase {
    fun execute() {
        jitter().flatMapCompletable {
            // andThen starts the query only after resetSyncState returns, so it reads states as
            // the reset left them.
            reset().andThen(
                queryPendingSyncSession().flatMapCompletable { sessions ->
                    sendToServer(sessions)
                }
            )
        }.subscribeOn(Schedulers.io()).subscribe()
    }

    private fun sendToServer(streamSessions: List<EkoStreamSessionEntity>): Completable {
        return SendStreamSessionUseCase().execute(streamSessions, true).subscribeOn(Schedulers.io())
    }

    // random delay of 5 to 30 seconds before syncing
    private fun jitter(): Single<Long> {
        // Both ends are inclusive; a draw of 12 starts the sync 12 seconds later.
        val randomSeconds = (5..30).random().toLong()
        return Single.timer(randomSeconds, TimeUnit.SECONDS, Schedulers.io())
    }

    private fun queryPendingSyncSession(): Single<List<EkoStreamSessionEntity>> {
        return StreamSessionRepository().getStreamSessionCollection(arrayOf(StreamSessionSyncState.PENDING)).firstOrError()
    }

    private fun reset(): Completable {
        return Completable.fromAction {
            StreamSessionRepository().resetSyncState()
        }
    }
}
