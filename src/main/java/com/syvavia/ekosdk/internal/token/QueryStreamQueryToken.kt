/*
 * Adds the key creator to AmityQueryToken so that each page's links carry the parameters of their
 * query.
 */
package com.syvavia.ekosdk.internal.token

import co.amity.rxremotemediator.AmityQueryToken
import com.syvavia.ekosdk.internal.keycreator.QueryStreamKeyCreator

open class QueryStreamQueryToken(
    val queryParameters: QueryStreamKeyCreator,
    previous: String?,
    next: String?,
    idLinks: List<String>
) : AmityQueryToken(previous, next, idLinks)
