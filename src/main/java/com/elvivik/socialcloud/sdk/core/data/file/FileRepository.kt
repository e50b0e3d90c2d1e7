/*
 * Resolves file records for callers that need them at once. It prefers the cache and falls back to
 * one server request, and it can wrap a found file as a video model.
 */
package com.elvivik.socialcloud.sdk.core.data.file

import com.elvivik.socialcloud.sdk.model.core.error.AmityError
import com.elvivik.socialcloud.sdk.model.core.error.AmityException
import com.elvivik.socialcloud.sdk.model.core.file.AmityVideo
import com.syvavia.ekosdk.internal.EkoFileEntity
import com.syvavia.ekosdk.internal.api.AmityHttpClient

internal class FileRepository {

    /**
     * The cached file, else the server's, which is then cached; null when the server has none or
     * the id is empty. Blocks the caller.
     */
    fun getFile(fileId: String): EkoFileEntity? {
        if (fileId.isEmpty()) return null
        // On a cache miss, the fetched file is saved and then read back from the cache, so the
        // caller gets the row as stored. An ITEM_NOT_FOUND error is swallowed, and the read-back
        // then yields null. Other errors are thrown from blockingGet.
        return FileLocalDataStore().getFile(fileId) ?: AmityHttpClient.get(FileApi::class)
            .flatMap { it.getFile(fileId) }
            .flatMapCompletable { FileLocalDataStore().saveFiles(FileEntityMapper().map(listOf(it))) }
            .onErrorComplete { AmityError.from(it) == AmityError.ITEM_NOT_FOUND }
            .andThen(io.reactivex.rxjava3.core.Maybe.fromCallable { FileLocalDataStore().getFile(fileId) })
            .blockingGet()
    }

    /**
     * Throws AmityException with ITEM_NOT_FOUND whenever getFile gives null, for an empty id as
     * well as an unknown one.
     */
    fun getVideo(fileId: String): AmityVideo {
        val file = getFile(fileId)
            ?: throw AmityException.create("Video not found", null, AmityError.ITEM_NOT_FOUND)
        return AmityVideo(RawFileModelMapper().map(file))
    }
}
