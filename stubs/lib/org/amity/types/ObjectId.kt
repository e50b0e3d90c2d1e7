// Stand-in for the maker's org.amity.types library (not served by any registry here): a 12-byte
// object id as a 24-digit hex string, handed on to BSON's ObjectId.
package org.amity.types

class ObjectId {

    private val id = org.bson.types.ObjectId()

    fun toHexString(): String = id.toHexString()

    override fun toString(): String = toHexString()

    companion object {
        @JvmStatic
        fun get(): ObjectId = ObjectId()
    }
}
