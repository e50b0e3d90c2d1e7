/*
 * Room follow-status row between two users, keyed by an id that idOf builds from both user ids.
 */
package com.syvavia.ekosdk.internal.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.syvavia.ekosdk.EkoObject
import org.joda.time.DateTime

/**
 * How the source user follows the target user.
 */
@Entity(tableName = "user_follow")
class EkoUserFollowStatusEntity(
    @PrimaryKey
    override val id: String,
    val sourceUserId: String,
    val targetUserId: String,
    var status: String,
    var updatedAt: DateTime?
) : EkoObject() {

    companion object {
        /**
         * Joins the ids with a slash, so a and b give "a/b". Order matters: b following a is a
         * different row.
         */
        fun idOf(sourceUserId: String, targetUserId: String) = "$sourceUserId/$targetUserId"
    }
}
