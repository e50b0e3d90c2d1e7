package com.syvavia.ekosdk.internal.keycreator

/**
 * The parameters of a paged query; their hash keys the query's paging ids.
 */
interface QueryStreamKeyCreator {
    fun toMap(): Map<String, Any>
}
