/*
 * Room row holding one message's flag summary. Gson reads and writes the flag field under the JSON
 * key hashFlag.
 */
package com.syvavia.ekosdk.internal.data.model

import androidx.room.Entity
import com.google.gson.annotations.SerializedName
import com.syvavia.ekosdk.EkoFlag

/**
 * One flag row per message.
 */
@Entity(tableName = "message_flag", primaryKeys = ["messageId"])
class EkoMessageFlag(val messageId: String, @SerializedName("hashFlag") var flag: EkoFlag? = null) {

    /**
     * False when no flag summary is stored.
     */
    val isFlaggedByMe: Boolean
        get() = flag?.mightFlaggedByMe() ?: false
}
