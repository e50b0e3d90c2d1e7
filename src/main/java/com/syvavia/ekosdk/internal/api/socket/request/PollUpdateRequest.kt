/*
 * Poll update payload carrying only the new status string.
 */
package com.syvavia.ekosdk.internal.api.socket.request

class PollUpdateRequest(val status: String)
