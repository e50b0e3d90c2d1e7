/*
 * Handles the post.removeReaction event by tagging the reactor as "remove" before the shared
 * persisting flow runs.
 */
package com.elvivik.socialcloud.sdk.infra.mqtt.listener

import com.syvavia.ekosdk.internal.api.dto.EkoPostQueryDto

internal class PostReactionRemoved : PostEventListener() {
    override fun getEventName(): String {
        return "post.removeReaction"
    }

    override fun processEvent(dto: EkoPostQueryDto) {
        dto.reactor.eventName = "remove"
        super.processEvent(dto)
    }
}
