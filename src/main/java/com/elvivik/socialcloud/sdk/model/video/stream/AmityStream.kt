/*
 * Holds one video stream as an immutable, parcelable record that comes only from code in this
 * module, because the constructor is internal. Watcher, broadcaster, recording and metadata values
 * stay as raw Gson JSON. The getters either return stored fields or build typed wrappers from that
 * JSON each time they are called. For ReactorObject, the stream ID serves as identity and
 * updatedAt as the change time.
 */
package com.elvivik.socialcloud.sdk.model.video.stream

import android.os.Parcelable
import com.elvivik.socialcloud.sdk.core.JsonObjectParceler
import com.elvivik.socialcloud.sdk.model.core.file.AmityImage
import com.elvivik.socialcloud.sdk.model.core.user.AmityUser
import com.syvavia.ekosdk.JsonArrayParceler
import com.syvavia.ekosdk.ReactorObject
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler
import org.joda.time.DateTime

/**
 * JsonObject and JsonArray are not Parcelable, so the two TypeParceler entries tell Parcelize how
 * to write and read those fields.
 */
@Parcelize
@TypeParceler<JsonObject?, JsonObjectParceler>()
@TypeParceler<JsonArray?, JsonArrayParceler>()
/**
 * Because this is a data class, equals, hashCode and copy cover every constructor parameter,
 * including the raw JSON fields.
 */
data class AmityStream internal constructor(
    /**
     * Stream ID
     */
    private val streamId: String,

    /**
     * Stream status
     */
    private val status: Status = Status.IDLE,

    /**
     * Stream title
     */
    private val title: String?,

    /**
     * Stream's short description
     */
    private val description: String?,

    /**
     * Stream's resolution, e.g 1080p
     */
    private val resolution: String?,

    /**
     * Stream thumbnail image
     */
    private val thumbnailImage: AmityImage?,

    /**
     * Watcher data
     */
    internal val watcherData: JsonObject?,

    /**
     * Broadcaster data
     */
    private val broadcasterData: JsonObject?,

    /**
     * Recording data
     */
    internal val recordings: JsonArray?,

    /**
     * Stream creator
     */
    private val user: AmityUser?,

    /**
     * Stream metadata
     */
    private val metadata: JsonObject?,

    /**
     * Stream whether it has been soft deleted
     */
    private val isDeleted: Boolean,

    /**
     * The time at which the stream was created.
     */
    private val createdAt: DateTime,
    /**
     * The time at which the stream was last updated.
     */
    private val updatedAt: DateTime,
) : Parcelable, ReactorObject {

    /**
     * A status of video stream
     */
    enum class Status(val apiKey: String) {
        IDLE("idle"),
        LIVE("live"),
        ENDED("ended"),
        RECORDED("recorded");

        companion object {
            fun enumOf(value: String?): Status {
                // The match is exact and case-sensitive, and anything unmatched falls back to
                // IDLE: "live" gives LIVE, while "LIVE", "paused" or null give IDLE.
                return values().find { it.apiKey == value } ?: IDLE
            }
        }
    }

    /**
     * Video viewing data
     */
    internal fun getSerializedWatcherData(): AmityWatcherData? {
        // Each call wraps the same JsonObject in a new AmityWatcherData, and it returns null when
        // no watcher data was stored.
        return watcherData?.let { AmityWatcherData(watcherData) }
    }

    /**
     * Broadcaster data
     */
    fun getBroadcasterData(): AmityBroadcasterData? {
        return broadcasterData?.let { AmityBroadcasterData(broadcasterData) }
    }

    /**
     * Recording data
     */
    internal fun getSerializedRecordings(): List<AmityRecordingData> {
        // Elements that are not JSON objects, such as primitives, JSON nulls or nested arrays, are
        // skipped. For example, [{...}, 5, {...}] yields two recordings.
        recordings?.let {
            val list = mutableListOf<AmityRecordingData>()
            recordings.forEach { item ->
                if (item is JsonObject) {
                    list.add(AmityRecordingData(item))
                }
            }

            return list
        }

        // A missing recordings array gives an empty list, never null.
        return listOf()
    }

    fun getStreamId(): String {
        return streamId
    }

    fun getStatus(): Status {
        return status
    }

    fun getTitle(): String? {
        return title
    }

    fun getDescription(): String? {
        return description
    }

    fun getResolution(): String? {
        return resolution
    }

    /**
     * Stream's creator
     */
    fun getCreator(): AmityUser? {
        return this.user
    }

    fun getThumbnailImage(): AmityImage? {
        return thumbnailImage
    }

    /**
     * Stream's metadata
     */
    fun getMetaData(): JsonObject? {
        return metadata
    }

    fun getCreatedAt(): DateTime {
        return createdAt
    }

    fun getUpdatedAt(): DateTime {
        return updatedAt
    }

    fun isDeleted(): Boolean {
        return isDeleted
    }

    // This ID is what ReactorObject callers see as identity, so two streams with the same ID count
    // as the same object whatever their other fields hold.
    override fun uniqueId(): String {
        return this.streamId
    }

    override fun updatedAt(): DateTime {
        return this.updatedAt
    }

}
