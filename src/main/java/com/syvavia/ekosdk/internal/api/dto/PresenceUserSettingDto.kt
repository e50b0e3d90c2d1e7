/*
 * A single nullable enabled flag for user presence.
 */
package com.syvavia.ekosdk.internal.api.dto

class PresenceUserSettingDto(val enabled: Boolean?)
