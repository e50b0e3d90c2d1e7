/*
 * Presence settings: a user on switch and two network intervals, each of them nullable.
 */
package com.syvavia.ekosdk.internal.api.dto

class PresenceSettingDto(val user: User, val network: Network) {

    class User(val enabled: Boolean?)

    class Network(val heartbeatInterval: Long?, val presenceSyncInterval: Long?)
}
