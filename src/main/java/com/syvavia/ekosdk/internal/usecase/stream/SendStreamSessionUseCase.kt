/*
 * Uploads stream session records and records the outcome locally. The list-only execute reads the
 * current API key, marks the sessions as syncing, posts them through EkoStreamApi, then marks them
 * synced on completion or failed on error. The network-gated execute polls for connectivity once a
 * second before calling it.
 */
package com.syvavia.ekosdk.internal.usecase.stream

import com.elvivik.socialcloud.sdk.entity.video.stream.EkoStreamSessionEntity
import com.syvavia.ekosdk.AmityNetworkUtils
import com.syvavia.ekosdk.internal.api.AmityHttpClient
import com.syvavia.ekosdk.internal.api.EkoStreamApi
import com.syvavia.ekosdk.internal.api.http.request.StreamSessionRequestCreator
import com.syvavia.ekosdk.internal.data.EkoDatabase
import com.syvavia.ekosdk.internal.data.model.EkoApiKey
import com.syvavia.ekosdk.internal.repository.stream.StreamSessionRepository
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import java.util.concurrent.TimeUnit

class SendStreamSessionUseCase {

    /**
     * Counts checks that found no network; only shouldSend changes it, by adding one.
     */
    private var retryCount = 0

    fun execute(streamSessions: List<EkoStreamSessionEntity>): Completable {
        // With no stored key the Maybe is empty, toSingle fails with NoSuchElementException, and
        // doOnError marks the sessions failed.
        return getApiKey().toSingle().flatMapCompletable {
            sendToServer(it.getApiKey(), streamSessions)
        }.doOnComplete {
            markAsSynced(streamSessions)
        }.doOnError {
            markAsFailed(streamSessions)
        }
    }

    fun execute(streamSessions: List<EkoStreamSessionEntity>, requireNetwork: Boolean): Completable {
        // An empty list completes at once, with no polling and no request.
        if (streamSessions.isEmpty()) {
            return Completable.complete()
        }
        return if (!requireNetwork) {
            execute(streamSessions)
        } else {
            // poll every second until the network is available, giving up after 60 failed checks
            return Flowable.interval(1, TimeUnit.SECONDS).takeUntil {
                // Once 60 offline checks have been counted the interval ends, nothing passes the
                // filter, firstOrError fails with NoSuchElementException and no upload happens.
                retryCount >= 60
            }.filter {
                shouldSend()
            }.firstOrError().flatMapCompletable {
                execute(streamSessions)
            }
        }
    }

    private fun shouldSend(): Boolean {
        if (!AmityNetworkUtils.isNetworkAvailable()) {
            retryCount++
            return false
        }
        return true

    }

    private fun getApiKey(): Maybe<EkoApiKey> {
        return EkoDatabase.get().apiKeyDao().currentApiKey
    }

    private fun sendToServer(apiKey: String, streamSessions: List<EkoStreamSessionEntity>): Completable {
        // This runs when flatMapCompletable builds the Completable, so sessions are marked syncing
        // before the HTTP call starts.
        StreamSessionRepository().markAsSyncing(streamSessions)

        val request = StreamSessionRequestCreator(streamSessions).create()

        return AmityHttpClient.get(EkoStreamApi::class)
                .flatMapCompletable { it.sendStreamSession(apiKey, request) }
    }

    private fun markAsSynced(streamSessions: List<EkoStreamSessionEntity>) {
        StreamSessionRepository().markAsSynced(streamSessions)
    }

    private fun markAsFailed(streamSessions: List<EkoStreamSessionEntity>) {
        StreamSessionRepository().markAsFailed(streamSessions)
    }

}
