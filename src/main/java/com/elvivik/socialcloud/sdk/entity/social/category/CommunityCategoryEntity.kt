/*
 * The Room row of the community_category table.
 */
package com.elvivik.socialcloud.sdk.entity.social.category

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.JsonObject
import com.syvavia.ekosdk.EkoObject
import org.joda.time.DateTime

@Entity(tableName = "community_category")
class CommunityCategoryEntity : EkoObject() {
    @PrimaryKey
    var categoryId: String = ""
    var name: String = ""
    var avatarFileId: String? = null
    var metadata: JsonObject? = null
    var deleted: Boolean = false
    var createdAt: DateTime? = null
    var updatedAt: DateTime? = null

    /**
     * Reads categoryId on each access, so the EkoObject id always equals the current key.
     */
    override val id: String
        get() = categoryId
}
