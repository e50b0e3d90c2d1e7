/*
 * Keeps the application context given to init; get before init throws
 * UninitializedPropertyAccessException.
 */
package com.syvavia.ekosdk.internal.util

import android.content.Context

object AppContext {

    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun get(): Context = context
}
