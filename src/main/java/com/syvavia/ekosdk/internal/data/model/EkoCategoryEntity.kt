package com.syvavia.ekosdk.internal.data.model

import androidx.room.Entity

/**
 * Links a community to one of its categories.
 */
@Entity(tableName = "category", primaryKeys = ["communityId", "categoryId"])
class EkoCategoryEntity(val communityId: String, val categoryId: String) {
    companion object {
        @JvmStatic
        fun create(communityId: String, categoryId: String) = EkoCategoryEntity(communityId, categoryId)
    }
}
