package com.syvavia.ekosdk

import com.google.common.base.MoreObjects

/**
 * A cached object: two objects of one class with one id are equal.
 */
abstract class EkoObject {

    abstract val id: String

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        return other != null && other.javaClass == javaClass && (other as EkoObject).id == id
    }

    override fun hashCode(): Int = id.hashCode()

    open fun internalToString(toStringHelper: MoreObjects.ToStringHelper?): String {
        return (toStringHelper ?: MoreObjects.toStringHelper(this)).add("id", id).toString()
    }

    override fun toString(): String = internalToString(MoreObjects.toStringHelper(this))
}
