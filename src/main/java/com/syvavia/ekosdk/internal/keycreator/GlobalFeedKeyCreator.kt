package com.syvavia.ekosdk.internal.keycreator

/**
 * The global feed has no parameters; deleted posts leave it.
 */
class GlobalFeedKeyCreator : DynamicQueryStreamKeyCreator {

    override fun toMap(): Map<String, Any> = mapOf("feed" to "global")

    override fun getFilterQuery(): String = "post.isDeleted = 0"
}
