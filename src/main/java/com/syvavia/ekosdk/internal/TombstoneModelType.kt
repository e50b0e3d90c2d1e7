/*
 * Pairs each model type with its entity name string.
 */
package com.syvavia.ekosdk.internal

enum class TombstoneModelType(val entityName: String) {
    POST("post"),
    SUB_CHANNEL("sub_channel")
}
