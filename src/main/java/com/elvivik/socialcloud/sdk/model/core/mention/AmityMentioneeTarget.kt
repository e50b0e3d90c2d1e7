package com.elvivik.socialcloud.sdk.model.core.mention

/**
 * Who a post or comment mentions: the ids of one kind of mentionee.
 */
class AmityMentioneeTarget(val type: String, val userIds: List<String>)
