/*
 * Reaction payload: reference type and id, reaction name, optional reference version.
 */
package com.syvavia.ekosdk.internal.api.socket.request

class AddReactionRequest(
    val referenceType: String,
    val referenceId: String,
    val reactionName: String,
    val referenceVersion: Int?
)
