/*
 * Query payload for comments of a reference, with nested mutable options for type, limit, skip and
 * token, each defaulting to null.
 */
package com.syvavia.ekosdk.internal.api.socket.request

class CommentQueryRequest(
    val referenceId: String,
    val referenceType: String,
    val isFilterByParentId: Boolean,
    val parentId: String?,
    val isDeleted: Boolean?,
    val sortBy: String?,
    val options: CommentQueryRequestOptions
) {
    class CommentQueryRequestOptions(
        var type: String? = null,
        var limit: Int? = null,
        var skip: Int? = null,
        var token: String? = null
    )
}
