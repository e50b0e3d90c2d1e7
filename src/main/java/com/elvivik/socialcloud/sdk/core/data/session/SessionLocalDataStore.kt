/*
 * Reads and updates the current API key and account records in the local EkoDatabase through its
 * DAOs. getApiKey and updateAccount return Rx types for the caller to subscribe to, while the
 * other methods call the DAOs directly on the calling thread.
 */
package com.elvivik.socialcloud.sdk.core.data.session

import com.syvavia.ekosdk.internal.data.EkoDatabase
import com.syvavia.ekosdk.internal.data.model.EkoAccount
import com.syvavia.ekosdk.internal.data.model.EkoApiKey

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class SessionLocalDataStore {

    fun getApiKey(): Single<EkoApiKey> {
        return EkoDatabase.get()
            .apiKeyDao()
            .getCurrentApiKeySingle()
    }

    fun activateAccount(userId: String): EkoAccount {
        return EkoDatabase.get()
            .accountDao()
            .activateAccount(userId)
    }

    /**
     * The update runs only when the returned Completable is subscribed, and then on the io
     * scheduler.
     */
    fun updateAccount(account: EkoAccount): Completable {
        return Completable.fromAction {
            EkoDatabase.get()
                .accountDao()
                .update(account)
        }
            .subscribeOn(Schedulers.io())
    }

    fun logoutAccount(userId: String) {
        EkoDatabase.get().accountDao().logoutAccount(userId)
    }

    /**
     * Blocks the calling thread until the lookup on the io scheduler finishes, and returns an
     * empty string when there is no current account or its userId is null.
     */
    fun getActiveUserId(): String {
        // Assigned inside the lambda on the io thread, then read only after blockingAwait returns.
        var activeUserId = ""

        Completable.fromCallable {
            EkoDatabase.get().accountDao().getCurrentAccountNow()?.userId?.let { activeUserId = it }
        }
            .subscribeOn(Schedulers.io())
            .blockingAwait()

        return activeUserId
    }

    /**
     * Unlike getActiveUserId, this runs on the calling thread and returns null when there is no
     * current account.
     */
    fun getCurrentAccount(): EkoAccount? {
        return EkoDatabase.get().accountDao().getCurrentAccountNow()
    }
}
