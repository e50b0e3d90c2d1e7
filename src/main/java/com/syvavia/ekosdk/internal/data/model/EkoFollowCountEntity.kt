/*
 * Room row of a user's follower, following and pending counts, keyed by userId, which also serves
 * as its object id. Any of the counts may be null.
 */
package com.syvavia.ekosdk.internal.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.syvavia.ekosdk.EkoObject

@Entity(tableName = "follow_count")
class EkoFollowCountEntity(
    @PrimaryKey
    val userId: String,
    var followerCount: Int?,
    var followingCount: Int?,
    var pendingCount: Int?
) : EkoObject() {
    override val id: String
        get() = userId
}
