/*
 * Stores comment flag entities; the database write is deferred until the returned Completable is
 * subscribed, and it runs on the subscribing thread.
 */
package com.elvivik.socialcloud.sdk.social.data.comment.flag

import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.data.model.EkoCommentFlagEntity
import io.reactivex.rxjava3.core.Completable

class CommentFlagLocalDataStore {

    fun saveFlags(flags: List<EkoCommentFlagEntity>): Completable {
        return Completable.fromAction { UserDatabase.get().commentFlagDao().save(flags) }
    }
}
