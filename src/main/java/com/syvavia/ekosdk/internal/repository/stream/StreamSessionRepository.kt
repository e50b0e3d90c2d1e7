/*
 * Keeps watch sessions in the user database and moves each one through sync states that are stored
 * by enum name. A new session starts PENDING. A batch can be marked SYNCING, SYNCED or FAILED.
 * resetSyncState turns SYNCING and FAILED sessions back into PENDING ones.
 */
package com.syvavia.ekosdk.internal.repository.stream

import com.elvivik.socialcloud.sdk.entity.video.stream.EkoStreamSessionEntity
import com.elvivik.socialcloud.sdk.video.data.stream.StreamSessionSyncState
import com.syvavia.ekosdk.internal.data.UserDatabase
import io.reactivex.rxjava3.core.Flowable
import org.joda.time.DateTime

/**
 * The watch sessions of this device and how far each is sent.
 */
class StreamSessionRepository {

    /**
     * The dao is taken once, when the repository is built, from the database that
     * UserDatabase.get() returns at that time.
     */
    private val dao = UserDatabase.get().streamSessionDao()

    fun createStreamSession(sessionId: String, streamId: String, title: String, startedAt: DateTime, resolution: String) {
        // Every new session is inserted with the PENDING state name.
        dao.insert(EkoStreamSessionEntity(sessionId, streamId, title, startedAt, resolution, StreamSessionSyncState.PENDING.name))
    }

    /**
     * State changes go by session id, so only the ids of the passed entities matter, not their
     * other fields.
     */
    fun markAsSyncing(sessions: List<EkoStreamSessionEntity>) = setSyncState(sessions, StreamSessionSyncState.SYNCING)

    fun markAsSynced(sessions: List<EkoStreamSessionEntity>) = setSyncState(sessions, StreamSessionSyncState.SYNCED)

    fun markAsFailed(sessions: List<EkoStreamSessionEntity>) = setSyncState(sessions, StreamSessionSyncState.FAILED)

    /**
     * Sessions whose sending was cut off or failed are to be sent again.
     */
    fun resetSyncState() {
        dao.resetSyncState(StreamSessionSyncState.PENDING.name, listOf(StreamSessionSyncState.SYNCING.name, StreamSessionSyncState.FAILED.name))
    }

    /**
     * States are matched by name, in the same form in which they are stored.
     */
    fun getStreamSessionCollection(states: Array<StreamSessionSyncState>): Flowable<List<EkoStreamSessionEntity>> =
        dao.getByStates(states.map { it.name })

    fun getById(sessionId: String): Flowable<EkoStreamSessionEntity> = dao.getById(sessionId)

    fun updateStreamSession(session: EkoStreamSessionEntity) = dao.update(session)

    private fun setSyncState(sessions: List<EkoStreamSessionEntity>, state: StreamSessionSyncState) {
        // One dao call covers the whole batch. An empty list still makes the call.
        dao.setSyncState(sessions.map { it.sessionId }, state.name)
    }
}
