/*
 * Hands a stream id to a new StreamRepository's fetchStream and returns its Completable as is.
 */
package com.syvavia.ekosdk.internal.usecase.stream

import com.elvivik.socialcloud.sdk.video.data.stream.StreamRepository
import io.reactivex.rxjava3.core.Completable

internal class FetchStreamUseCase {

    fun execute(streamId: String): Completable = StreamRepository().fetchStream(streamId)
}
