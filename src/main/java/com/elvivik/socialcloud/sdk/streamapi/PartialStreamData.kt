/*
 * Immutable value holder for a stream's id, live flag, resolution and optional urls.
 */
package com.elvivik.socialcloud.sdk.streamapi

data class PartialStreamData(
    val streamId: String,
    val isLive: Boolean,
    val resolution: String,
    val broadcasterUrl: String?,
    val watchingUrls: List<String>?
)
