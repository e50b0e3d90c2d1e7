/*
 * The event sets that AmityTopic.COMMUNITY passes to its topic use case.
 */
package com.elvivik.socialcloud.sdk.model.core.events

enum class AmityCommunityEvents { COMMUNITY, POSTS, COMMENTS, POSTS_AND_COMMENTS }
