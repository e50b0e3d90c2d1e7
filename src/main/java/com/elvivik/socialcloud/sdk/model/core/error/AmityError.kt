/*
 * Lists known error codes and resolves one from an AmityException's code.
 */
package com.elvivik.socialcloud.sdk.model.core.error

enum class AmityError(val code: Int) {
    UNAUTHORIZED_ERROR(400100),
    FORBIDDEN_ERROR(400300),
    USER_IS_GLOBAL_BANNED(400312),
    ITEM_NOT_FOUND(400400),
    FILE_SIZE_EXCEEDED(800110),
    UNKNOWN(800000);

    fun `is`(error: AmityError): Boolean = this == error

    companion object {
        @JvmStatic
        fun from(throwable: Throwable): AmityError {
            // A throwable that is not an AmityException, or one with an unlisted code, gives
            // UNKNOWN; code 400400 gives ITEM_NOT_FOUND.
            val code = (throwable as? AmityException)?.code ?: return UNKNOWN
            return values().firstOrNull { it.code == code } ?: UNKNOWN
        }
    }
}
