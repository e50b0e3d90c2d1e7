/*
 * Reports whether locally stored flag records mark a post, comment, user or message as flagged by
 * me, looked up by that item's id. Each check runs its DAO read on the RxJava io scheduler and
 * blocks the caller until the read finishes. The result is false when no record exists.
 */
package com.elvivik.socialcloud.sdk.core.data.flag

import com.syvavia.ekosdk.internal.data.UserDatabase
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers

class FlagRepository {

    fun isPostFlaggedByMe(postId: String): Boolean {
        // This is assigned inside the callable and read only after blockingAwait returns. It stays
        // false when getByIdNow finds no row or the flag is null. Errors from the read are
        // rethrown by blockingAwait.
        var flag = false
        Completable.fromCallable {
            flag = UserDatabase.get().postFlagDao().getByIdNow(postId)?.isFlaggedByMe ?: false
        }
            .subscribeOn(Schedulers.io())
            .blockingAwait()
        return flag
    }

    fun isCommentFlaggedByMe(commentId: String): Boolean {
        var flag = false
        Completable.fromCallable {
            flag = UserDatabase.get().commentFlagDao().getByIdNow(commentId)?.isFlaggedByMe ?: false
        }
            .subscribeOn(Schedulers.io())
            .blockingAwait()
        return flag
    }

    fun isUserFlaggedByMe(userId: String): Boolean {
        var flag = false
        Completable.fromCallable {
            flag = UserDatabase.get().userFlagDao().getByIdNow(userId)?.isFlaggedByMe() ?: false
        }
            .subscribeOn(Schedulers.io())
            .blockingAwait()
        return flag
    }

    fun isMessageFlaggedByMe(messageId: String): Boolean {
        var flag = false
        Completable.fromCallable {
            flag = UserDatabase.get().messageFlagDao().getByIdNow(messageId)?.isFlaggedByMe ?: false
        }
            .subscribeOn(Schedulers.io())
            .blockingAwait()
        return flag
    }
}
