/*
 * Hands out a new channel repository on each call.
 */
package com.elvivik.socialcloud.sdk.api.chat

import com.elvivik.socialcloud.sdk.api.chat.channel.AmityChannelRepository

object AmityChatClient {

    fun newChannelRepository(): AmityChannelRepository = AmityChannelRepository()
}
