package com.syvavia.ekosdk.internal.repository.comment

/**
 * A page of comments loaded by hand: the token of the next page (empty at the end) and the ids.
 */
data class CommentLoadResult(val token: String, val commentIds: List<String>)
