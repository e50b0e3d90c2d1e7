/*
 * Writes errors and messages to Android's Log, under the given tag or the default AmityLog tag.
 */
package com.elvivik.socialcloud.sdk.log

import android.util.Log

object AmityLog {

    private const val TAG = "AmityLog"

    fun tag(tag: String): Tree = Tree(tag)

    /**
     * A throwable without a message is logged with an empty message.
     */
    fun e(throwable: Throwable) = Tree(TAG).e(throwable, throwable.message ?: "")

    fun e(message: String) = Tree(TAG).e(message)

    fun e(tag: String, message: String) = Tree(tag).e(message)

    class Tree(private val tag: String) {

        fun e(message: String, vararg args: Any?) {
            Log.e(tag, format(message, args))
        }

        fun e(throwable: Throwable, message: String, vararg args: Any?) {
            Log.e(tag, format(message, args), throwable)
        }

        fun d(message: String) {
            Log.d(tag, message)
        }

        fun i(message: String) {
            Log.i(tag, message)
        }

        // String.format runs only when arguments are given, so a message with a stray % and no
        // arguments is logged as written.
        private fun format(message: String, args: Array<out Any?>) =
            if (args.isEmpty()) message else String.format(message, *args)
    }
}
