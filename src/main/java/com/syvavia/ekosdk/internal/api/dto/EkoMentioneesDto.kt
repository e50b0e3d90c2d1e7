/*
 * A mention group: its type and its user ids, which may be null.
 */
package com.syvavia.ekosdk.internal.api.dto

class EkoMentioneesDto(val type: String, val userIds: List<String>?)
