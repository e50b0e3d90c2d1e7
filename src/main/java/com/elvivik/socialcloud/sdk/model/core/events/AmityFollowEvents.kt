/*
 * The event sets that AmityTopic.FOLLOW passes to its topic use case.
 */
package com.elvivik.socialcloud.sdk.model.core.events

enum class AmityFollowEvents { MY_FOLLOWERS, MY_FOLLOWINGS }
