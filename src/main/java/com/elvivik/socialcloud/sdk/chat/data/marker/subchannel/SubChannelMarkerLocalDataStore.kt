/*
 * Wraps the user database DAOs for sub-channel markers and user sub-channel markers. The read,
 * update and delete calls run immediately on the calling thread, while the two save methods return
 * a Completable that writes only when subscribed.
 */
package com.elvivik.socialcloud.sdk.chat.data.marker.subchannel

import com.syvavia.ekosdk.internal.SubChannelMarkerEntity
import com.syvavia.ekosdk.internal.UserSubChannelMarkerEntity
import com.syvavia.ekosdk.internal.data.UserDatabase
import io.reactivex.rxjava3.core.Completable

class SubChannelMarkerLocalDataStore {

    // SUB CHANNEL MARKER

    fun getSubChannelMarker(subChannelId: String): SubChannelMarkerEntity? {
        return UserDatabase.get().subChannelMarkerDao().getByIdNow(subChannelId)
    }

    fun saveSubChannelMarkers(subChannelMarkers: List<SubChannelMarkerEntity>): Completable {
        // fromAction defers the DAO save until subscription and reports a DAO exception as an
        // onError signal.
        return Completable.fromAction {
            UserDatabase.get().subChannelMarkerDao().save(subChannelMarkers)
        }
    }

    // USER SUB CHANNEL MARKER

    fun getUserSubChannelMarker(subChannelId: String): UserSubChannelMarkerEntity? {
        return UserDatabase.get().userSubChannelMarkerDao().getByIdNow(subChannelId)
    }

    fun saveUserSubChannelMarkers(userSubChannelMarkers: List<UserSubChannelMarkerEntity>): Completable {
        return Completable.fromAction {
            UserDatabase.get().userSubChannelMarkerDao().save(userSubChannelMarkers)
        }
    }

    /**
     * Calls the DAO update directly with no Completable, so it runs on whatever thread calls it.
     */
    fun updateReadToSegment(subChannelId: String, segment: Int) {
        UserDatabase.get().userSubChannelMarkerDao().updateReadToSegment(subChannelId, segment)
    }

    fun deleteSubChannelByChannelId(channelId: String) {
        UserDatabase.get().userSubChannelMarkerDao().deleteByChannelId(channelId)
    }
}
