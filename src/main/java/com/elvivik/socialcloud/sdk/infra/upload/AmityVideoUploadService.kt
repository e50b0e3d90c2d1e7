/*
 * Uploads a video from a content Uri to the videos endpoint and reports the outcome as a stream of
 * upload results. The Builder collects the Uri, an optional upload id and an optional feed type.
 * makeUploadServiceRequest checks duration and byte size locally, then hands the Uri to the rx
 * upload extension with params from getUploadParams. Intermediate emissions become PROGRESS, the
 * final one is stored in the user database and becomes COMPLETE, and any failure ends the stream
 * with ERROR.
 */
package com.elvivik.socialcloud.sdk.infra.upload

import android.media.MediaPlayer
import android.net.Uri

import co.amity.rxupload.extension.upload

import com.elvivik.socialcloud.sdk.core.data.file.RawFileModelMapper
import com.elvivik.socialcloud.sdk.model.core.content.AmityContentFeedType
import com.elvivik.socialcloud.sdk.model.core.error.AmityError
import com.elvivik.socialcloud.sdk.model.core.error.AmityException
import com.elvivik.socialcloud.sdk.model.core.file.AmityVideo
import com.elvivik.socialcloud.sdk.model.core.file.upload.AmityUploadInfo
import com.elvivik.socialcloud.sdk.model.core.file.upload.AmityUploadResult
import com.elvivik.socialcloud.sdk.model.core.file.upload.AmityUploadResult.COMPLETE
import com.elvivik.socialcloud.sdk.model.core.file.upload.AmityUploadResult.ERROR
import com.elvivik.socialcloud.sdk.model.core.file.upload.AmityUploadResult.PROGRESS
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.util.AppContext

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Upper bound in bytes, compared against the asset descriptor length; a length exactly equal to it
 * still passes.
 */
private const val MAX_FILE_SIZE = 1000000000L

internal class AmityVideoUploadService private constructor(
    val uri: Uri,
    val uploadId: String?,
    val feedType: AmityContentFeedType? = null
) : AmityUploadService<AmityUploadResult<out AmityVideo>>() {

    internal class Builder {

        /**
         * Calling build() before fileUri() throws, because this lateinit is still unset.
         */
        private lateinit var uri: Uri
        private var uploadId: String? = null
        private var feedType: AmityContentFeedType? = null

        internal fun fileUri(uri: Uri) = apply { this.uri = uri }

        fun uploadId(uploadId: String) = apply { this.uploadId = uploadId }

        internal fun feedType(feedType: AmityContentFeedType) = apply {
            this.feedType = feedType
        }

        fun build() = AmityVideoUploadService(uri, uploadId, feedType)
    }

    override fun getUploadParams(): Map<String, Any> {
            // With a feed type the map has one entry, keyed by the shared apiKey name with this
            // type's apiKey value; without one, no params are sent.
            return feedType?.let {
                mapOf(AmityContentFeedType.apiKey to it.apiKey)
            } ?: emptyMap()
        }

    override fun getUploadHeaders(): Map<String, Any> = emptyMap()

    override fun makeUploadServiceRequest(): Flowable<AmityUploadResult<out AmityVideo>> {
        val contentResolver = AppContext.get().contentResolver
        val validDuration = try {
            // If create returns null, reading duration throws and the catch below lets the upload
            // go ahead; release frees the native player once the duration is read.
            val mediaPlayer = MediaPlayer.create(AppContext.get(), uri)
            val durationTime = mediaPlayer.duration.toLong()
            mediaPlayer.reset()
            mediaPlayer.release()
            durationTime <= MAX_DURATION
        } catch (e: Exception) {
            // duration could not be read, so it does not block the upload
            true
        }
        // Null when the resolver cannot open the Uri; use closes the descriptor after its length
        // is read.
        val file = contentResolver.openAssetFileDescriptor(uri, "r")?.use { it.length }
        return if (validDuration && file != null && file <= MAX_FILE_SIZE) {
            uri.upload(
                AppContext.get(),
                "api/v4/videos",
                getUploadHeaders(),
                getUploadParams(),
                uploadId,
                "files"
            )
                .flatMap { fileProperties ->
                    if (fileProperties.progress == 100) {
                        // Runs on the IO scheduler so parsing, the database insert and mapping
                        // stay off the upload thread; the stored entity keeps the local path of
                        // the uploaded file.
                        Single.fromCallable {
                            val ekoFileEntity =
                                parseEkoFileEntity(fileProperties.responseBody!!)
                            ekoFileEntity.filePath = fileProperties.uri.path
                            UserDatabase.get().fileDao().insert(ekoFileEntity)
                            RawFileModelMapper().map(ekoFileEntity)
                        }
                            .subscribeOn(Schedulers.io()).flatMapPublisher { rawFile ->
                                Flowable.just(COMPLETE(AmityVideo(rawFile)))
                            }
                    } else {
                        // Any progress value other than 100 is passed through as PROGRESS.
                        Flowable.just(PROGRESS(AmityUploadInfo(fileProperties)))
                    }
                }.onErrorReturn { throwable ->
                    val exception = parseErrorResponse(throwable.message)
                    // onErrorReturn emits this single ERROR and then completes, so no later
                    // results follow.
                    ERROR(exception)
                }
        } else {
            // Reached when the duration is over MAX_DURATION, the descriptor could not be opened,
            // or the length exceeds MAX_FILE_SIZE; all three report FILE_SIZE_EXCEEDED.
            val exception = AmityException.create(
                "File size exceeded!",
                null,
                AmityError.FILE_SIZE_EXCEEDED
            )
            Flowable.just(ERROR(exception))
        }
    }
}
