/*
 * Reads the file id for a video at one quality out of a file's JSON, then loads the matching
 * AmityVideo from the file repository.
 */
package com.syvavia.ekosdk.internal.usecase.file

import com.elvivik.socialcloud.sdk.core.data.file.FileRepository
import com.elvivik.socialcloud.sdk.model.core.file.AmityVideo
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Single

internal class GetVideoUrlUseCase {
    fun execute(
        fileJson: JsonObject?,
        quality: AmityVideo.Quality?=null
    ): Single<AmityVideo> {
        // A null quality falls back to ORIGINAL.
        val resolvedQuality = quality ?: AmityVideo.Quality.ORIGINAL
        return parseFileId(fileJson, resolvedQuality)
            .map { FileRepository().getVideo(it) }
    }

    private fun parseFileId(fileJson: JsonObject?, quality: AmityVideo.Quality): Single<String> {
        // This runs only when the Single is subscribed to. A null JSON, a missing videoFileId
        // object or no key for the quality each end in the "Video is unavailable" error.
        return Single.fromCallable<String> {
            val videoFileId = fileJson?.get("videoFileId")?.asJsonObject
            videoFileId?.get(quality.getApiString())?.asString
                ?: throw Exception("Video is unavailable")
        }
    }
}
