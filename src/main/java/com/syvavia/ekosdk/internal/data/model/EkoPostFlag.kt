/*
 * Stores a per-post flag row in Room, deleted with its post, that pairs a server hash flag with a
 * locally cached answer to whether the current user flagged the post. Reading isFlaggedByMe both
 * answers the question and reconciles the cache. It clears the cache when there is no hash flag.
 * When the hash has changed since the last sync, it starts a request and writes the new answer and
 * hash back through the post flag DAO.
 */
package com.syvavia.ekosdk.internal.data.model

import androidx.room.Entity
import androidx.room.ForeignKey
import com.elvivik.socialcloud.sdk.social.data.post.PostRepository
import com.syvavia.ekosdk.EkoFlag
import com.syvavia.ekosdk.EkoObject
import com.syvavia.ekosdk.internal.EkoLocalFlag
import com.syvavia.ekosdk.internal.PostEntity
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.google.common.base.Objects
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

@Entity(tableName = "post_flag",
        primaryKeys = ["postId"],
        foreignKeys = [ForeignKey(entity = PostEntity::class,
                parentColumns = ["postId"],
                childColumns = ["postId"],
                onDelete = ForeignKey.CASCADE)]
)
class EkoPostFlag(val postId: String, @SerializedName("hashFlag") var flag: EkoFlag? = null, var localFlag: EkoLocalFlag? = null) : EkoObject() {
    override val id: String
        get() = postId

    val isFlaggedByMe: Boolean
        get() {

            // without a hash flag any cached local flag is cleared
            if (flag == null) {
                localFlag?.let {
                    Completable.fromAction {
                        localFlag = null
                        UserDatabase.get().postFlagDao().update(this)
                    }.subscribeOn(Schedulers.io()).subscribe()
                }
                return false
            }

            val flag = flag!!
            val mightFlaggedByMe = flag.mightFlaggedByMe()
            // A freshly created local flag is only assigned to the field; it is persisted later by
            // a DAO update.
            val local = localFlag ?: EkoLocalFlag().also { localFlag = it }
            // Example: with hash h2, synced hash h1 and mightFlaggedByMe true, this starts the
            // request and returns true at once. After the request succeeds the synced hash is h2,
            // so the next read returns the cached answer.
            return if (mightFlaggedByMe && !Objects.equal(flag.getHash(), local.getSyncedUpHash())) {
                Single.just(postId)
                        .filter { postId: String -> flag.expired(postId) }
                        .flatMapSingle { postId: String -> PostRepository().isFlaggedByMe(postId) }
                        .doOnSuccess { response: JsonObject ->
                            local.setFlaggedByMe(response.get("result").asBoolean)
                            local.setSyncedUpHash(flag.getHash())
                            localFlag = local
                            UserDatabase.get().postFlagDao().update(this)
                        }
                        .onErrorComplete()
                        .subscribe()
                true
            } else mightFlaggedByMe && local.isFlaggedByMe

        }

    override fun equals(obj: Any?): Boolean {
        // The cast runs only after super.equals returns true, because && stops at the first false.
        return (super.equals(obj)
                && Objects.equal(flag, (obj as EkoPostFlag).flag)
                && Objects.equal(localFlag, obj.localFlag))
    }

    override fun hashCode(): Int {
        return Objects.hashCode(super.hashCode(), flag, localFlag)
    }

}
