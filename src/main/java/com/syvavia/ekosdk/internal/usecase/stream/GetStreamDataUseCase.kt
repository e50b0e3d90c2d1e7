/*
 * Builds a PartialStreamData snapshot for one stream. execute starts a fetch without waiting for
 * it, then maps the first observed value's status, resolution, broadcaster URL and watching URLs
 * into the result.
 */
package com.syvavia.ekosdk.internal.usecase.stream

import com.elvivik.socialcloud.sdk.model.video.stream.AmityRecordingData
import com.elvivik.socialcloud.sdk.model.video.stream.AmityStream
import com.elvivik.socialcloud.sdk.model.video.stream.AmityWatcherData
import com.elvivik.socialcloud.sdk.streamapi.PartialStreamData
import io.reactivex.rxjava3.core.Single

@Suppress("HardCodedStringLiteral")
class GetStreamDataUseCase {

    fun execute(streamId: String): Single<PartialStreamData> {
        // The fetch is subscribed and left running, so the map below uses whatever the first
        // observed value holds.
        FetchStreamUseCase().execute(streamId).subscribe()
        return ObserveStreamUseCase().execute(streamId).firstOrError().map { amityStream ->
            val watchingUrls = when (amityStream.getStatus()) {
                AmityStream.Status.LIVE -> {
                    // With no watcher data the list still has one element, an empty string.
                    listOf(amityStream.getSerializedWatcherData()?.getUrl(AmityWatcherData.Format.FLV) ?: "")
                }
                AmityStream.Status.RECORDED -> {
                    // Recordings with no MP4 URL are dropped, so two recordings where one is null
                    // give a one-item list.
                    amityStream.getSerializedRecordings().map { it?.getUrl(AmityRecordingData.Format.MP4) ?: "" }
                            .filter { it.isNotEmpty() }
                }
                else -> null
            }
            PartialStreamData(
                streamId,
                amityStream.getStatus() == AmityStream.Status.LIVE,
                amityStream.getResolution() ?: "SD",
                amityStream.getBroadcasterData()?.url,
                watchingUrls,
            )
        }
    }
}
