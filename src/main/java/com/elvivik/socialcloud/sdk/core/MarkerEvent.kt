package com.elvivik.socialcloud.sdk.core

import com.syvavia.ekosdk.internal.api.dto.EkoMessageDto

/**
 * The events that make the marker sync engine sync.
 */
sealed class MarkerEvent {

    sealed class NetworkConnection : MarkerEvent() {
        object Connected : NetworkConnection()
        object Disconnected : NetworkConnection()
    }

    class NewMessage(val message: EkoMessageDto) : MarkerEvent()

    class MarkerUpdated(val eventName: String) : MarkerEvent()
}
