/*
 * The Room row of the stream table, keyed by streamId.
 */
package com.elvivik.socialcloud.sdk.entity.video.stream

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.joda.time.DateTime

@Entity(tableName = "stream")
class EkoStreamEntity {
    @PrimaryKey
    var streamId: String = ""
    var title: String? = null
    var description: String? = null
    var status: String? = null
    var resolution: String? = null
    var thumbnailFileId: String? = null
    /**
     * Both URL fields are JSON objects rather than single strings.
     */
    var watcherUrl: JsonObject? = null
    var streamerUrl: JsonObject? = null
    var recordings: JsonArray? = null
    var userId: String? = null
    var metadata: JsonObject? = null
    var isDeleted: Boolean = false
    /**
     * Both timestamps default to DateTime(0), the epoch, rather than null, until they are set.
     */
    var createdAt: DateTime = DateTime(0)
    var updatedAt: DateTime = DateTime(0)
}
