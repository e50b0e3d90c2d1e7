/*
 * Payload switching the user's presence setting on or off.
 */
package com.syvavia.ekosdk.internal.api.socket.request

class PresenceUserSettingUpdateRequest(val enable: Boolean)
