/*
 * Tests live stream data, watch session reporting, and video URLs by quality against the fake
 * backend. sendWatchSession runs the session path in order: it fetches the stream, creates a local
 * watch session, records the watched time, waits for the session to show as PENDING, and sends the
 * pending list. The last test checks that a sent session moves to SYNCED and is not sent again. It
 * also checks that watcher data gives HLS and FLV URLs built from the backend URL and stream id.
 */
package com.elvivik.socialcloud.sdk.core

import com.elvivik.socialcloud.sdk.SdkTest
import com.elvivik.socialcloud.sdk.model.core.file.AmityVideo
import com.google.gson.JsonObject
import com.syvavia.ekosdk.internal.usecase.file.GetVideoUrlUseCase
import com.syvavia.ekosdk.internal.usecase.stream.CreateStreamSessionUseCase
import com.syvavia.ekosdk.internal.usecase.stream.FetchStreamUseCase
import com.syvavia.ekosdk.internal.usecase.stream.GetStreamDataUseCase
import com.syvavia.ekosdk.internal.usecase.stream.SendStreamSessionUseCase
import com.syvavia.ekosdk.internal.repository.stream.StreamSessionRepository
import com.elvivik.socialcloud.sdk.video.data.stream.StreamSessionSyncState
import com.syvavia.ekosdk.internal.usecase.stream.UpdateStreamSessionUseCase
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.syvavia.ekosdk.internal.usecase.stream.ObserveStreamUseCase
import com.elvivik.socialcloud.sdk.model.video.stream.AmityWatcherData
import java.util.concurrent.TimeUnit

class StreamTest : SdkTest() {

    /**
     * Watches the stream for the given time and sends the pending watch sessions; returns the
     * session's id.
     */
    private fun sendWatchSession(streamId: String, watchedMillis: Long): String {
        FetchStreamUseCase().execute(streamId).blockingAwait()
        // The 10-second timeout makes a single that never emits fail instead of hanging the test.
        val sessionId = CreateStreamSessionUseCase().execute(streamId, "show", DateTime.now(), "HD").timeout(10, TimeUnit.SECONDS).blockingGet()
        UpdateStreamSessionUseCase().execute(sessionId, watchedMillis, DateTime.now()).blockingAwait()
        // Waits until the new session is listed as PENDING; that list is what gets sent.
        val pending = StreamSessionRepository().getStreamSessionCollection(arrayOf(StreamSessionSyncState.PENDING)).await { list -> list.any { it.sessionId == sessionId } }
        SendStreamSessionUseCase().execute(pending).blockingAwait()
        return sessionId
    }

    @Test
    fun stream1_streamData() {
        val id = backend.other.addStream(me, "show")
        val data = GetStreamDataUseCase().execute(id).timeout(10, TimeUnit.SECONDS).blockingGet()
        assertTrue(data.isLive)
        // Watching and broadcasting URLs are built from the backend URL, the loopback host and the
        // stream id.
        assertEquals(listOf("${backend.url}live/$id.flv"), data.watchingUrls)
        assertEquals("rtmp://127.0.0.1/live", data.broadcasterUrl)
    }

    @Test
    fun stream2_watchSessions() {
        val id = backend.other.addStream(me, "show")
        val sessionId = sendWatchSession(id, 5_000)
        // Polls the backend's received sessions until this one appears, and checks it was recorded
        // against the right stream.
        assertEquals(id, eventually { backend.other.watchSessions.firstOrNull { it["sessionId"].asString == sessionId } }["streamId"].asString)
    }

    @Test
    fun stream3_videoUrlByQuality() {
        val file = backend.other.addFile("video", "clip.mp4", "video/mp4", 100)
        // The file id sits under videoFileId.original, the key the ORIGINAL quality reads.
        val json = JsonObject().apply { add("videoFileId", JsonObject().apply { addProperty("original", file["fileId"].asString) }) }
        val video = GetVideoUrlUseCase().execute(json, AmityVideo.Quality.ORIGINAL).blockingGet()
        assertEquals(file["fileUrl"].asString, video.getUrl())
    }

    @Test
    fun sessionRules_sentOnceAndUrlsByFormat() {
        val id = backend.other.addStream(me, "show")
        val sessionId = sendWatchSession(id, 1_000)
        // After sending, the session is no longer PENDING.
        assertTrue(StreamSessionRepository().getStreamSessionCollection(arrayOf(StreamSessionSyncState.PENDING)).await().none { it.sessionId == sessionId })
        val synced = StreamSessionRepository().getStreamSessionCollection(arrayOf(StreamSessionSyncState.SYNCED)).await { list -> list.any { it.sessionId == sessionId } }
        // A send with an empty list and the flag set must not send the synced session again, so
        // the backend still holds one record.
        SendStreamSessionUseCase().execute(emptyList(), true).blockingAwait()
        assertEquals(1, backend.other.watchSessions.count { it["sessionId"].asString == sessionId })
        assertTrue(synced.any { it.sessionId == sessionId })
        // The same watcher data gives a .m3u8 URL for HLS and a .flv URL for FLV.
        val watcher = ObserveStreamUseCase().execute(id).await().getSerializedWatcherData()!!
        assertEquals("${backend.url}live/$id.m3u8", watcher.getUrl(AmityWatcherData.Format.HLS))
        assertEquals("${backend.url}live/$id.flv", watcher.getUrl(AmityWatcherData.Format.FLV))
    }
}
