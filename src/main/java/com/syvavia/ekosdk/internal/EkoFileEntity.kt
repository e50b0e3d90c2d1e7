package com.syvavia.ekosdk.internal

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.JsonObject
import com.syvavia.ekosdk.EkoObject
import org.joda.time.DateTime

/**
 * A file the server keeps; filePath is where it lies on this device when it was uploaded from
 * here.
 */
@Entity(tableName = "file")
class EkoFileEntity : EkoObject() {
    @PrimaryKey
    var fileId: String = ""
    var fileUrl: String? = null
    var type: String? = null
    var attributes: JsonObject? = null
    var createdAt: DateTime? = null
    var updatedAt: DateTime? = null
    var filePath: String? = null

    override val id: String
        get() = fileId
}
