/*
 * Passes a stream id to a new StreamRepository and returns its Flowable of AmityStream values as
 * is.
 */
package com.syvavia.ekosdk.internal.usecase.stream

import com.elvivik.socialcloud.sdk.model.video.stream.AmityStream
import com.elvivik.socialcloud.sdk.video.data.stream.StreamRepository
import io.reactivex.rxjava3.core.Flowable

internal class ObserveStreamUseCase {

    fun execute(streamId: String): Flowable<AmityStream> = StreamRepository().observeStream(streamId)
}
