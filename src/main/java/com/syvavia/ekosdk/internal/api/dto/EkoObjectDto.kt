package com.syvavia.ekosdk.internal.api.dto

import org.joda.time.DateTime

/**
 * The times every server object carries.
 */
abstract class EkoObjectDto {
    var createdAt: DateTime? = null
    var updatedAt: DateTime? = null
}
