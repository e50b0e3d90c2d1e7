package com.elvivik.socialcloud.sdk.api.chat.channel.create

/**
 * The kinds of channel that can be created with a display name.
 */
class AmityChannelCreationType(private val displayName: String) {

    fun community() = AmityCommunityChannelCreator.Builder(displayName)

    fun live() = AmityLiveChannelCreator.Builder(displayName)

    fun conversation(userIds: Set<String>) = AmityConversationChannelCreator.Builder(userIds, displayName)
}
