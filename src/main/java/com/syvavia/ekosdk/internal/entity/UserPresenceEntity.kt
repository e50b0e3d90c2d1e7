/*
 * Room row for table user_presence, one per user id, holding the user's last heartbeat as a Joda
 * DateTime. The inherited id is the userId, while equality, hashing and the debug string all cover
 * both fields, so two copies that differ only in heartbeat are not equal.
 */
package com.syvavia.ekosdk.internal.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.syvavia.ekosdk.EkoObject
import com.google.common.base.MoreObjects
import com.google.common.base.Objects

import org.joda.time.DateTime

@Entity(tableName = "user_presence")
data class UserPresenceEntity(
        @PrimaryKey
        var userId: String = "",
        var lastHeartbeat: DateTime? = null
) : EkoObject() {
    override val id: String
        get() = userId

    override fun equals(other: Any?): Boolean {
        if (other === null) return false
        if (other === this) return true
        if (other !is UserPresenceEntity) return false
        return Objects.equal(this.userId, other.userId) &&
                Objects.equal(this.lastHeartbeat, other.lastHeartbeat)
    }

    override fun hashCode(): Int {
        return Objects.hashCode(userId, lastHeartbeat)
    }

    /**
     * A null helper adds nothing and is still passed on to the superclass.
     */
    override fun internalToString(toStringHelper: MoreObjects.ToStringHelper?): String {
        if (toStringHelper !== null) {
            toStringHelper.add("userId", userId)
            toStringHelper.add("lastHeartbeat", lastHeartbeat)
        }
        return super.internalToString(toStringHelper)
    }
}
