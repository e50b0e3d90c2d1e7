/*
 * Lets a nullable Gson JsonObject travel in a Parcel as its JSON text. A null object is written as
 * a null string and reads back as null.
 */
package com.elvivik.socialcloud.sdk.core

import android.os.Parcel
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.parcelize.Parceler

object JsonObjectParceler : Parceler<JsonObject?> {

    override fun create(parcel: Parcel): JsonObject? =
        parcel.readString()?.let { JsonParser.parseString(it).asJsonObject }

    override fun JsonObject?.write(parcel: Parcel, flags: Int) {
        parcel.writeString(this?.toString())
    }
}
