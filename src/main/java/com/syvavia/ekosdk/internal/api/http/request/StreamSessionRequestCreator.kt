/*
 * Turns stored stream session entities into a request body, with one Session per entity in the
 * same order.
 */
package com.syvavia.ekosdk.internal.api.http.request

import com.elvivik.socialcloud.sdk.entity.video.stream.EkoStreamSessionEntity
import org.joda.time.DateTime

class StreamSessionRequestCreator(private val sessions: List<EkoStreamSessionEntity>) {

    fun create() = StreamSessionRequest(sessions.map {
        // A null watchSeconds is sent as 0, because Session needs a non-null Long.
        StreamSessionRequest.Session(it.sessionId, it.streamId, it.title, it.startTime, it.endTime, it.watchSeconds ?: 0, it.resolution)
    })
}

class StreamSessionRequest(val sessions: List<Session>) {

    class Session(
        val sessionId: String,
        val streamId: String,
        val title: String,
        val startTime: DateTime,
        val endTime: DateTime?,
        val watchSeconds: Long,
        val resolution: String
    )
}
