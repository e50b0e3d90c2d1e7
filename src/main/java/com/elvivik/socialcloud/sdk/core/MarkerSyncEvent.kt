/*
 * Plain constants naming the marker sync events; they carry no data.
 */
package com.elvivik.socialcloud.sdk.core

enum class MarkerSyncEvent { START_SYNCING, RESUME, NEW_MESSAGE, MARKER_UPDATED, HAS_MORE }
