package com.elvivik.socialcloud.sdk.model.video.stream

import com.google.gson.JsonObject

/**
 * Where the stream's broadcaster sends it.
 */
class AmityBroadcasterData internal constructor(private val broadcasterData: JsonObject) {

    val url: String?
        get() = broadcasterData.get("url")?.asString
}
