/*
 * Stores a Room row that links a message to a tag name, keyed by both columns together. Equality
 * and hashing cover exactly those two fields, and the companion factory checks both strings before
 * building an instance.
 */
package com.syvavia.ekosdk.internal.data.model

import androidx.room.Entity
import com.syvavia.ekosdk.internal.util.EkoPreconditions
import com.google.common.base.MoreObjects
import com.google.common.base.Objects

@Entity(tableName = "message_tag", primaryKeys = ["messageId", "tagName"])
class EkoMessageTag(val messageId: String, val tagName: String) : EkoTagObject() {

    override fun equals(obj: Any?): Boolean {
        if (obj == null) {
            return false
        }
        if (obj === this) {
            return true
        }
        // The runtime class must match exactly, so an instance never equals a subclass instance
        // even when the fields match.
        return if (obj.javaClass == javaClass) {
            val other = obj as EkoMessageTag
            Objects.equal(messageId, other.messageId) && Objects.equal(tagName, other.tagName)
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return Objects.hashCode(messageId, tagName)
    }

    override fun toString(): String {
        return MoreObjects.toStringHelper(this)
                .add("messageId", messageId)
                .add("tagName", tagName)
                .toString()
    }

    companion object {
        /**
         * Each argument goes through checkValidId, and the returned values, not the raw arguments,
         * become the fields.
         */
        val factory: EkoTagFactory<EkoMessageTag> = object : EkoTagFactory<EkoMessageTag> {
            override fun create(id: String, tag: String): EkoMessageTag {
                return EkoMessageTag(
                        EkoPreconditions.checkValidId(id, "messageId"),
                        EkoPreconditions.checkValidId(tag, "tagName"))
            }
        }
    }
}
