/*
 * The event set that AmityTopic.COMMENT passes to its topic use case.
 */
package com.elvivik.socialcloud.sdk.model.core.events

enum class AmityCommentEvents { COMMENT }
