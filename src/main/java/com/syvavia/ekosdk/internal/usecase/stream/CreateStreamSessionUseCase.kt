/*
 * Creates a local stream session record for a stream and returns its new id. execute reads the
 * stream's current state once, picks an id prefix from its status, stores the session through
 * StreamSessionRepository and emits the id, all subscribed on the io scheduler.
 */
package com.syvavia.ekosdk.internal.usecase.stream

import com.elvivik.socialcloud.sdk.model.video.stream.AmityStream
import com.elvivik.socialcloud.sdk.video.data.stream.StreamRepository
import com.syvavia.ekosdk.internal.repository.stream.StreamSessionRepository
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import org.amity.types.ObjectId
import org.joda.time.DateTime

class CreateStreamSessionUseCase {

    fun execute(streamId: String, title: String, startedAt: DateTime, resolution: String): Single<String> {
        return StreamRepository().observeStream(streamId)
            .firstOrError()
            .map { stream ->
                val prefix = if (stream.getStatus() == AmityStream.Status.LIVE) "live_" else "playback_"
                val sessionId = "$prefix${ObjectId().toHexString()}"
                insertSession(sessionId, streamId, title, startedAt, resolution)
                sessionId
            }
            .subscribeOn(Schedulers.io())
    }

    private fun insertSession(sessionId: String, streamId: String, title: String, startedAt: DateTime, resolution: String) {
        StreamSessionRepository().createStreamSession(sessionId, streamId, title, startedAt, resolution)
    }
}
