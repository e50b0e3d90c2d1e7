/*
 * Wraps a JSON object keyed by lowercase protocol name and reads the playback URL for one
 * requested format.
 */
package com.elvivik.socialcloud.sdk.model.video.stream

import android.os.Parcelable
import com.elvivik.socialcloud.sdk.core.JsonObjectParceler
import com.google.gson.JsonObject
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler

@Parcelize
@TypeParceler<JsonObject?, JsonObjectParceler>()
class AmityWatcherData internal constructor(
    /**
     * Different protocols
     */
    private val watcherData: JsonObject? = null,
) : Parcelable {

    enum class Format {
        FLV, HLS, RTMP;

        /**
         * HLS becomes "hls", which is the key looked up in the watcher JSON.
         */
        val apiString
            get() = name.toLowerCase()
    }

    /**
     * Returns the URL of a specific viewing protocol
     */
    fun getUrl(format: Format): String? {
        watcherData?.let {
            // The result is null when the format key or its "url" entry is absent. Gson's
            // asJsonObject throws if the entry is not an object.
            return watcherData.get(format.apiString)?.asJsonObject?.get("url")?.asString
        }

        return null
    }
}
