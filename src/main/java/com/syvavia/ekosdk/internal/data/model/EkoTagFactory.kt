/*
 * Builds one tag row from an object id and a single tag.
 */
package com.syvavia.ekosdk.internal.data.model

interface EkoTagFactory<T : EkoTagObject> {
    fun create(id: String, tag: String): T
}
