package com.elvivik.socialcloud.sdk.model.video.stream

import com.google.gson.JsonObject

/**
 * A recording of a stream, in one or more formats: {"mp4": {"url": ...}}.
 */
class AmityRecordingData internal constructor(private val recording: JsonObject) {

    enum class Format(val apiString: String) {
        MP4("mp4"),
        FLV("flv"),
        M3U8("m3u8")
    }

    fun getUrl(format: Format): String? = recording.get(format.apiString)?.asJsonObject?.get("url")?.asString
}
