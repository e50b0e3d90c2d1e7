package com.elvivik.socialcloud.sdk.core.domain.session

import com.syvavia.ekosdk.internal.data.UserDatabase
import io.reactivex.rxjava3.core.Completable

/**
 * Drops the data cached for the user; the account, API key and endpoints stay.
 */
internal class ClearDatabaseUseCase {

    fun execute(): Completable = Completable.fromAction { UserDatabase.get().clearAllTables() }
}
