package com.syvavia.ekosdk.internal.util

object EkoPreconditions {

    /**
     * Throws IllegalArgumentException when the value is null, a blank string or an empty
     * collection.
     */
    fun checkValidParameter(value: Any?, name: String) {
        val valid = when (value) {
            null -> false
            is CharSequence -> value.isNotBlank()
            is Collection<*> -> value.isNotEmpty()
            else -> true
        }
        require(valid) { "$name must not be empty" }
    }

    fun checkValidId(value: String, name: String): String {
        checkValidParameter(value, name)
        return value
    }
}
