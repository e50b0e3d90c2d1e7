/*
 * Records the local push registration state for this device. register first reads the current
 * account, then stores a REGISTERED push config holding that account's userId and deviceId.
 * unregisterAll hands the work to the push config DAO. Both methods defer their work until
 * subscribed and run it on the IO scheduler.
 */
package com.elvivik.socialcloud.sdk.core.data.notification.device

import com.syvavia.ekosdk.internal.data.EkoDatabase
import com.syvavia.ekosdk.internal.data.model.EkoPushConfig
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers

class DeviceNotificationLocalDataStore {

    fun register(): Completable {
        // The insert runs only after the account lookup succeeds; if that lookup fails, the error
        // goes to the subscriber and no row is written.
        return EkoDatabase.get().accountDao().getCurrentAccountSingle().flatMapCompletable { acc ->
            Completable.fromAction {
                EkoDatabase.get().pushConfigDao().insert(EkoPushConfig(
                    acc.userId, acc.deviceId, EkoPushConfig.State.REGISTERED
                ))
            }
        }.subscribeOn(Schedulers.io())
    }

    fun unregisterAll(): Completable {
        return Completable.fromAction {
            EkoDatabase.get().pushConfigDao().unregisterAll()
        }.subscribeOn(Schedulers.io())
    }
}
