/*
 * A query token built from a dynamic key creator.
 */
package com.syvavia.ekosdk.internal.token

import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator

/**
 * Takes next before previous, the reverse of its parent, and passes them up in the parent's order.
 */
class DynamicQueryStreamQueryToken(
    dynamicQueryStreamKeyCreator: DynamicQueryStreamKeyCreator,
    next: String?,
    previous: String?,
    queryIds: List<String>
) : QueryStreamQueryToken(dynamicQueryStreamKeyCreator, previous, next, queryIds)
