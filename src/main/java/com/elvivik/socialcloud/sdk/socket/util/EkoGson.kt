/*
 * Builds one shared Gson once, with a DateTime adapter that writes times via toString and reads
 * them via DateTime.parse; get() hands out that instance.
 */
package com.elvivik.socialcloud.sdk.socket.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import org.joda.time.DateTime

/**
 * The Gson that reads and writes the API's JSON; times are ISO 8601 strings.
 */
object EkoGson {

    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(DateTime::class.java, object : TypeAdapter<DateTime>() {
            override fun write(out: JsonWriter, value: DateTime?) {
                // A null DateTime is written as a JSON null, because JsonWriter.value with a null
                // string writes the null literal.
                out.value(value?.toString())
            }

            override fun read(reader: JsonReader): DateTime? {
                // The null token has to be consumed with nextNull before returning, or the reader
                // would be left on it.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    return null
                }
                // A string that is not a parsable time makes DateTime.parse throw, which fails the
                // whole read.
                return DateTime.parse(reader.nextString())
            }
        })
        .create()

    fun get(): Gson = gson
}
