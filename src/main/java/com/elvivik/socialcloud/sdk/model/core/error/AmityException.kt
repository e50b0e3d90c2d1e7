package com.elvivik.socialcloud.sdk.model.core.error

/**
 * An error with the code that the server, or the SDK itself, gave it.
 */
class AmityException internal constructor(message: String?, cause: Throwable?, val code: Int) :
    Exception(message, cause) {

    companion object {
        @JvmStatic
        fun create(message: String, cause: Throwable? = null, error: AmityError): AmityException =
            AmityException(message, cause, error.code)

        @JvmStatic
        fun fromThrowable(throwable: Throwable): AmityException =
            throwable as? AmityException ?: create(throwable.message ?: "", throwable, AmityError.UNKNOWN)
    }
}
