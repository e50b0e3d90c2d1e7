/*
 * Sub-channel creation payload: parent channel id and the name.
 */
package com.syvavia.ekosdk.internal.api.socket.request

class SubChannelCreateRequest(val channelId: String, val name: String)
