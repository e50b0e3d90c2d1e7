package com.elvivik.socialcloud.sdk.core.data.user.flag

import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.data.model.EkoUserFlag
import io.reactivex.rxjava3.core.Completable

class UserFlagLocalDataStore {

    /**
     * A new flag summary keeps the answer already fetched on whether it is the current user's.
     */
    fun saveFlags(flags: List<EkoUserFlag>): Completable {
        return Completable.fromAction {
            val dao = UserDatabase.get().userFlagDao()
            flags.forEach { it.localFlag = dao.getByIdNow(it.userId)?.localFlag }
            dao.save(flags)
        }
    }
}
