/*
 * Reads and writes community category entities in the user database.
 */
package com.elvivik.socialcloud.sdk.social.data.category

import com.elvivik.socialcloud.sdk.entity.social.category.CommunityCategoryEntity
import com.syvavia.ekosdk.internal.data.UserDatabase
import io.reactivex.rxjava3.core.Completable

class CategoryLocalDataStore {

    fun saveCategories(categories: List<CommunityCategoryEntity>): Completable {
        // fromAction defers the save until subscription and runs it on the subscribing thread.
        return Completable.fromAction { UserDatabase.get().communityCategoryDao().save(categories) }
    }

    /**
     * Not wrapped in Rx, so the DAO call runs immediately on the calling thread.
     */
    fun getCategories(categoryIds: List<String>): List<CommunityCategoryEntity> =
        UserDatabase.get().communityCategoryDao().getByIdsNow(categoryIds)
}
