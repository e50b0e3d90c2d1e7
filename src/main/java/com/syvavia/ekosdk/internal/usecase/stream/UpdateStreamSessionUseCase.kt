/*
 * Updates the watch time and end time of a stored stream session. updateSession loads the session,
 * overwrites only the non-null arguments, saves it back, and execute runs this on the io
 * scheduler.
 */
package com.syvavia.ekosdk.internal.usecase.stream

import com.syvavia.ekosdk.internal.repository.stream.StreamSessionRepository
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.joda.time.DateTime

class UpdateStreamSessionUseCase {

    fun execute(sessionId: String, duration: Long?, endedAt: DateTime?): Completable {
        return updateSession(sessionId, duration, endedAt)
                .subscribeOn(Schedulers.io())
    }


    private fun updateSession(sessionId: String, duration: Long?, endedAt: DateTime?): Completable {
        val repository = StreamSessionRepository()
        // firstOrError fails if getById ends without a value; ignoreElement drops the map result,
        // passing on only completion or error.
        return repository.getById(sessionId).firstOrError().map {
            if (duration != null) it.watchSeconds = duration
            if (endedAt != null) it.endTime = endedAt

            repository.updateStreamSession(it)
        }.ignoreElement()
    }
}
