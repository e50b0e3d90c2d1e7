/*
 * Sub-channel update payload carrying only the new name.
 */
package com.syvavia.ekosdk.internal.api.socket.request

class SubChannelUpdateRequest(val name: String)
