/*
 * Tests uploads of files, videos and audio, file lookups by id, and the upload limits. Each upload
 * writes a temp file of patterned bytes, runs the service's Flowable, and gathers every result.
 * Results are delivered on the main thread, so the helper keeps idling Robolectric's main looper
 * until the stream ends. Uploads are checked against the file type the backend stored and through
 * the get use cases.
 */
package com.elvivik.socialcloud.sdk.core

import android.net.Uri
import android.os.Looper
import com.elvivik.socialcloud.sdk.SdkTest
import com.elvivik.socialcloud.sdk.core.domain.file.AudioGetUseCase
import com.elvivik.socialcloud.sdk.core.domain.file.FileGetUseCase
import com.elvivik.socialcloud.sdk.core.domain.file.ImageGetUseCase
import com.elvivik.socialcloud.sdk.infra.upload.AmityAudioUploadService
import com.elvivik.socialcloud.sdk.infra.upload.AmityFileUploadService
import com.elvivik.socialcloud.sdk.infra.upload.AmityVideoUploadService
import com.elvivik.socialcloud.sdk.model.core.content.AmityContentFeedType
import com.elvivik.socialcloud.sdk.model.core.file.upload.AmityUploadResult
import io.reactivex.rxjava3.core.Flowable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import com.elvivik.socialcloud.sdk.core.data.file.FileLocalDataStore
import com.elvivik.socialcloud.sdk.model.core.error.AmityError
import com.elvivik.socialcloud.sdk.social.domain.post.create.FilePostCreateUseCase
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.RandomAccessFile
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.TimeUnit

class FileTest : SdkTest() {

    private fun uri(name: String, size: Int = 20_000): Uri =
        Uri.fromFile(File(createTempDir(), name).apply { writeBytes(ByteArray(size) { it.toByte() }) })

    /**
     * The results of an upload, which arrive on the main thread.
     */
    private fun <T : Any> Flowable<T>.results(): List<T> {
        val observer = test()
        // Idles the main looper between 50 ms waits. Without it, results posted to the main thread
        // are not delivered and await keeps returning false.
        while (!observer.await(50, TimeUnit.MILLISECONDS)) shadowOf(Looper.getMainLooper()).idle()
        return observer.values()
    }

    @Test
    fun file1_uploadFile() {
        val results = AmityFileUploadService.Builder().fileUri(uri("notes.txt")).build().makeUploadServiceRequest().results()
        // At least one PROGRESS result must come before the final COMPLETE.
        assertTrue(results.any { it is AmityUploadResult.PROGRESS })
        val file = (results.last() as AmityUploadResult.COMPLETE).file
        assertEquals("file", backend.other.files[file.getFileId()]!!["type"].asString)
        assertEquals(file.getFileId(), FileGetUseCase().execute(file.getFileId())?.getFileId())
    }

    @Test
    fun file3_uploadVideo() {
        val service = AmityVideoUploadService.Builder().fileUri(uri("clip.mp4")).feedType(AmityContentFeedType.POST).build()
        val video = (service.makeUploadServiceRequest().results().last() as AmityUploadResult.COMPLETE).file
        assertEquals("video", backend.other.files[video.getFileId()]!!["type"].asString)
    }

    @Test
    fun file4_uploadAudio() {
        val results = AmityAudioUploadService.Builder().fileUri(uri("voice.mp3")).build().makeUploadServiceRequest().results()
        val audio = (results.last() as AmityUploadResult.COMPLETE).file
        assertEquals("audio", backend.other.files[audio.getFileId()]!!["type"].asString)
    }

    @Test
    fun file5_lookUpFiles() {
        val image = backend.other.addFile("image", "a.png", "image/png", 10)["fileId"].asString
        val audio = backend.other.addFile("audio", "a.mp3", "audio/mpeg", 10)["fileId"].asString
        assertEquals(image, ImageGetUseCase().execute(image)?.getFileId())
        assertEquals(audio, AudioGetUseCase().execute(audio)?.getFileId())
        // An unknown id is expected to give null rather than an error.
        assertNull(FileGetUseCase().execute("missing"))
    }

    @Test
    fun uploadRules_limitsFailuresAndLocalPath() {
        // setLength makes a file of 1,000,000,001 bytes without writing them. The test expects
        // FILE_SIZE_EXCEEDED as the only result.
        val big = File(createTempDir(), "big.mp4").apply { RandomAccessFile(this, "rw").use { it.setLength(1_000_000_001L) } }
        val tooBig = AmityVideoUploadService.Builder().fileUri(Uri.fromFile(big)).build().makeUploadServiceRequest().results()
        assertEquals(AmityError.FILE_SIZE_EXCEEDED.code, (tooBig.single() as AmityUploadResult.ERROR).error.code)
        // Counts video upload requests so far, to show the too-long video below sends none.
        val videos = backend.requests.count { it.startsWith("POST /api/v4/videos") }
        val long = uri("long.mp4")
        // The media player shadow reports 3 * 60 * 60 * 1000 = 10,800,000 ms, three hours, as this
        // file's duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), long), ShadowMediaPlayer.MediaInfo(3 * 60 * 60 * 1000, 0))
        val tooLong = AmityVideoUploadService.Builder().fileUri(long).build().makeUploadServiceRequest().results()
        assertTrue(tooLong.single() is AmityUploadResult.ERROR)
        assertEquals(videos, backend.requests.count { it.startsWith("POST /api/v4/videos") })
        // A zero-byte file must end with an ERROR result.
        val refused = AmityFileUploadService.Builder().fileUri(uri("empty.txt", 0)).build().makeUploadServiceRequest().results()
        assertTrue(refused.last() is AmityUploadResult.ERROR)
        val local = uri("keep.txt")
        val file = (AmityFileUploadService.Builder().fileUri(local).build().makeUploadServiceRequest().results().last() as AmityUploadResult.COMPLETE).file
        // After the post, the stored file's local path must still be the path it was uploaded
        // from.
        FilePostCreateUseCase().execute("user", me, listOf(file), "doc", null, null).blockingGet()
        assertEquals(local.path, FileLocalDataStore().getFile(file.getFileId())?.filePath)
    }
}
