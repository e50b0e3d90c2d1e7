/*
 * Lists the kinds of item a reaction can refer to.
 */
package com.elvivik.socialcloud.sdk.model.core.reaction

enum class AmityReactionReferenceType(val value: String) {
    POST("post"),
    COMMENT("comment"),
    MESSAGE("message");

    companion object {
        /**
         * Null or unknown values give null.
         */
        fun enumOf(value: String?): AmityReactionReferenceType? = values().firstOrNull { it.value == value }
    }
}
