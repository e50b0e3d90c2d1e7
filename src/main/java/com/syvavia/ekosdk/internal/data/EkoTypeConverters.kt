/*
 * Converts column types Room cannot store directly: Joda DateTime to and from epoch milliseconds,
 * Gson JSON trees to their text, and the SDK's tag, role, permission, flag, reaction, category,
 * string, mentionee and poll-answer values to JSON through the shared EkoGson instance. Room picks
 * a converter by its parameter and return types, so each from/to pair must round-trip to an equal
 * value. Null passes through as null in both directions for every pair.
 */
package com.syvavia.ekosdk.internal.data

import androidx.room.TypeConverter
import com.elvivik.socialcloud.sdk.model.core.permission.AmityPermissions
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionMap
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.elvivik.socialcloud.sdk.model.social.poll.AmityPollAnswer
import com.elvivik.socialcloud.sdk.socket.util.EkoGson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.syvavia.ekosdk.EkoCategoryIds
import com.syvavia.ekosdk.EkoFlag
import com.syvavia.ekosdk.internal.EkoLocalFlag
import com.syvavia.ekosdk.internal.api.dto.EkoMentioneesDto
import org.joda.time.DateTime
import java.lang.reflect.Type

/**
 * How the cached columns are stored: times as milliseconds, so that they compare in SQL, and the
 * rest as JSON.
 */
class EkoTypeConverters {

    /**
     * Example: a DateTime one second after the epoch is stored as 1000.
     */
    @TypeConverter
    fun fromDateTime(value: DateTime?): Long? = value?.millis

    /**
     * Rebuilds in the default time zone, since Joda's DateTime(long) uses it; the instant
     * survives, the original zone does not.
     */
    @TypeConverter
    fun toDateTime(value: Long?): DateTime? = value?.let { DateTime(it) }

    /**
     * JsonElement.toString writes compact JSON text, which toJsonObject parses back.
     */
    @TypeConverter
    fun fromJsonObject(value: JsonObject?): String? = value?.toString()

    @TypeConverter
    fun toJsonObject(value: String?): JsonObject? = fromJson(value, JsonObject::class.java)

    @TypeConverter
    fun fromJsonArray(value: JsonArray?): String? = value?.toString()

    @TypeConverter
    fun toJsonArray(value: String?): JsonArray? = fromJson(value, JsonArray::class.java)

    @TypeConverter
    fun fromTags(value: AmityTags?): String? = toJson(value)

    @TypeConverter
    fun toTags(value: String?): AmityTags? = fromJson(value, AmityTags::class.java)

    @TypeConverter
    fun fromRoles(value: AmityRoles?): String? = toJson(value)

    @TypeConverter
    fun toRoles(value: String?): AmityRoles? = fromJson(value, AmityRoles::class.java)

    @TypeConverter
    fun fromPermissions(value: AmityPermissions?): String? = toJson(value)

    @TypeConverter
    fun toPermissions(value: String?): AmityPermissions? = fromJson(value, AmityPermissions::class.java)

    @TypeConverter
    fun fromFlag(value: EkoFlag?): String? = toJson(value)

    @TypeConverter
    fun toFlag(value: String?): EkoFlag? = fromJson(value, EkoFlag::class.java)

    @TypeConverter
    fun fromLocalFlag(value: EkoLocalFlag?): String? = toJson(value)

    @TypeConverter
    fun toLocalFlag(value: String?): EkoLocalFlag? = fromJson(value, EkoLocalFlag::class.java)

    @TypeConverter
    fun fromReactions(value: AmityReactionMap?): String? = toJson(value)

    @TypeConverter
    fun toReactions(value: String?): AmityReactionMap? = fromJson(value, AmityReactionMap::class.java)

    @TypeConverter
    fun fromCategoryIds(value: EkoCategoryIds?): String? = toJson(value)

    @TypeConverter
    fun toCategoryIds(value: String?): EkoCategoryIds? = fromJson(value, EkoCategoryIds::class.java)

    @TypeConverter
    fun fromStrings(value: List<String>?): String? = toJson(value)

    /**
     * A TypeToken is needed because List<String> loses its element type at runtime, and the Class
     * overload of fromJson could not carry it.
     */
    @TypeConverter
    fun toStrings(value: String?): List<String>? = fromJson(value, object : TypeToken<List<String>>() {}.type)

    @TypeConverter
    fun fromMentionees(value: List<EkoMentioneesDto>?): String? = toJson(value)

    @TypeConverter
    fun toMentionees(value: String?): List<EkoMentioneesDto>? = fromJson(value, object : TypeToken<List<EkoMentioneesDto>>() {}.type)

    @TypeConverter
    fun fromPollAnswers(value: List<AmityPollAnswer>?): String? = toJson(value)

    @TypeConverter
    fun toPollAnswers(value: String?): List<AmityPollAnswer>? = fromJson(value, object : TypeToken<List<AmityPollAnswer>>() {}.type)

    /**
     * Returning null rather than serializing it keeps the column SQL NULL instead of the JSON text
     * null.
     */
    private fun toJson(value: Any?): String? = value?.let { EkoGson.get().toJson(it) }

    /**
     * Class overload for non-generic types; malformed text makes Gson throw JsonSyntaxException.
     */
    private fun <T> fromJson(value: String?, type: Class<T>): T? = value?.let { EkoGson.get().fromJson(it, type) }

    /**
     * Type overload for the generic lists built from a TypeToken; the result type T is an
     * unchecked cast.
     */
    private fun <T> fromJson(value: String?, type: Type): T? = value?.let { EkoGson.get().fromJson<T>(it, type) }
}
