/*
 * Holds a stored file's metadata. It is Parcelable so it can be put in a Bundle, and its
 * attributes JSON uses a custom parceler.
 */
package com.elvivik.socialcloud.sdk.model.core.file

import android.os.Parcelable
import com.elvivik.socialcloud.sdk.core.JsonObjectParceler
import com.google.gson.JsonObject
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.TypeParceler
import org.joda.time.DateTime

/**
 * What the server keeps of a file, whatever its kind.
 */
@Parcelize
@TypeParceler<JsonObject?, JsonObjectParceler>()
data class AmityRawFile(
    val fileId: String,
    val fileUrl: String?,
    val type: String?,
    val filePath: String?,
    val attributes: JsonObject?,
    val createdAt: DateTime?,
    val updatedAt: DateTime?
) : Parcelable
