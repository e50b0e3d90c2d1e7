/*
 * A mutable list of category ids that starts as a copy of the given collection, or empty.
 */
package com.syvavia.ekosdk

class EkoCategoryIds(ids: Collection<String> = emptyList()) : ArrayList<String>(ids)
