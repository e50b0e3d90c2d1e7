/*
 * Parcels a nullable JsonArray as its JSON text, writing a null string for null and parsing the
 * text back into an array on read.
 */
package com.syvavia.ekosdk

import android.os.Parcel
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import kotlinx.parcelize.Parceler

object JsonArrayParceler : Parceler<JsonArray?> {

    override fun create(parcel: Parcel): JsonArray? =
        parcel.readString()?.let { JsonParser.parseString(it).asJsonArray }

    override fun JsonArray?.write(parcel: Parcel, flags: Int) {
        parcel.writeString(this?.toString())
    }
}
