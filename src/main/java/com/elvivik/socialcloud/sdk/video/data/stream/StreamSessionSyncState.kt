/*
 * Four sync states with no data attached to any constant.
 */
package com.elvivik.socialcloud.sdk.video.data.stream

enum class StreamSessionSyncState {
    PENDING,
    SYNCING,
    SYNCED,
    FAILED
}
