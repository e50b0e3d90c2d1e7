/*
 * Saves post flags into the user database and keeps each post's locally stored flag.
 */
package com.elvivik.socialcloud.sdk.social.data.post.flag

import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.data.model.EkoPostFlag

import io.reactivex.rxjava3.core.Completable

class PostFlagLocalDataStore {

    fun saveFlags(flags: List<EkoPostFlag>): Completable {
        // Nothing reads or writes the database until the Completable is subscribed.
        return Completable.fromAction {
            val dao = UserDatabase.get().postFlagDao()
            flags.forEach { flag ->
                dao.getByIdNow(flag.postId)?.let {
                    flag.localFlag = it.localFlag
                }
            }

            dao.save(flags)
        }
    }
}
