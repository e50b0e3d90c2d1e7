/*
 * A response holding the user markers, an empty list by default.
 */
package com.syvavia.ekosdk.internal.api.dto

class UserMarkersDto(val userMarkers: List<UserMarkerDto> = emptyList())
