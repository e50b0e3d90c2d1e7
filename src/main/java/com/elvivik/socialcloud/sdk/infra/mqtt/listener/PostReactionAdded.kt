/*
 * Handles the post.addReaction event by tagging the reactor as "add" before the shared persisting
 * flow runs.
 */
package com.elvivik.socialcloud.sdk.infra.mqtt.listener

import com.syvavia.ekosdk.internal.api.dto.EkoPostQueryDto

internal class PostReactionAdded : PostEventListener() {
    override fun getEventName(): String {
        return "post.addReaction"
    }

    override fun processEvent(dto: EkoPostQueryDto) {
        dto.reactor.eventName = "add"
        super.processEvent(dto)
    }
}
