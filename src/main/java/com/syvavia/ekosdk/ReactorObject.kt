package com.syvavia.ekosdk

import org.joda.time.DateTime

/**
 * A model that a live query stream can add: its row id and the time it last changed.
 */
interface ReactorObject {
    fun uniqueId(): String
    fun updatedAt(): DateTime?
}
