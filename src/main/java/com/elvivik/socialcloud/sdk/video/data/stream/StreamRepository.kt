/*
 * Keeps streams through the local store: fetchStream gets one stream from the API and saves the
 * mapped entities, and observeStream reads the stored entity and builds an AmityStream from it.
 * Reading fresh data takes a fetch followed by an observation of the same id.
 */
package com.elvivik.socialcloud.sdk.video.data.stream

import com.elvivik.socialcloud.sdk.core.domain.file.ImageGetUseCase
import com.elvivik.socialcloud.sdk.core.domain.user.UserGetUseCase
import com.elvivik.socialcloud.sdk.model.video.stream.AmityStream
import com.syvavia.ekosdk.internal.api.AmityHttpClient
import com.syvavia.ekosdk.internal.api.EkoStreamApi
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

internal class StreamRepository {

    /**
     * Gets the API client as a Single, requests the stream, maps every stream in the reply and
     * saves them; the Completable fails if getting the client, the request or the save fails.
     */
    fun fetchStream(streamId: String): Completable {
        return AmityHttpClient.get(EkoStreamApi::class)
            .flatMap { it.getStream(streamId) }
            .flatMapCompletable { StreamLocalDataStore().saveStream(StreamEntityMapper().map(it.streams)) }
    }

    /**
     * The cached stream with its creator and thumbnail, again on each change.
     */
    fun observeStream(streamId: String): Flowable<AmityStream> {
        // The status string goes through AmityStream.Status.enumOf; the user is looked up only
        // when userId is non-null, and the thumbnail id is passed to ImageGetUseCase as it is.
        return StreamLocalDataStore().observeStream(streamId).map { entity ->
            AmityStream(
                streamId = entity.streamId,
                status = AmityStream.Status.enumOf(entity.status),
                title = entity.title,
                description = entity.description,
                resolution = entity.resolution,
                thumbnailImage = ImageGetUseCase().execute(entity.thumbnailFileId),
                watcherData = entity.watcherUrl,
                broadcasterData = entity.streamerUrl,
                recordings = entity.recordings,
                user = entity.userId?.let { UserGetUseCase().execute(it) },
                metadata = entity.metadata,
                isDeleted = entity.isDeleted,
                createdAt = entity.createdAt,
                updatedAt = entity.updatedAt
            )
        }
    }
}
