/*
 * Saves user markers to the database when the returned Completable is subscribed, not when the
 * method is called.
 */
package com.elvivik.socialcloud.sdk.chat.data.marker.user

import com.syvavia.ekosdk.internal.UserMarkerEntity
import com.syvavia.ekosdk.internal.data.UserDatabase
import io.reactivex.rxjava3.core.Completable

internal class UserMarkerLocalDataStore {

    fun saveUserMarkers(userMarkers: List<UserMarkerEntity>): Completable =
        Completable.fromAction { UserDatabase.get().userMarkerDao().save(userMarkers) }
}
