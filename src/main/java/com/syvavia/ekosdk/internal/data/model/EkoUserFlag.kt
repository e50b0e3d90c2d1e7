/*
 * Mirrors the post flag model for users: a Room row removed with its user, checked through the
 * user repository. It is a data class, but equals and hashCode are written by hand, so the data
 * modifier supplies only toString, copy and the component functions.
 */
package com.syvavia.ekosdk.internal.data.model

import androidx.room.Entity
import androidx.room.ForeignKey
import com.elvivik.socialcloud.sdk.core.data.user.UserRepository
import com.elvivik.socialcloud.sdk.entity.core.user.UserEntity
import com.syvavia.ekosdk.EkoFlag
import com.syvavia.ekosdk.EkoObject
import com.syvavia.ekosdk.internal.EkoLocalFlag
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.google.common.base.Objects
import com.google.gson.annotations.SerializedName
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

@Entity(tableName = "user_flag",
        primaryKeys = ["userId"],
        foreignKeys = [ForeignKey(entity = UserEntity::class,
                parentColumns = ["userId"],
                childColumns = ["userId"],
                onDelete = ForeignKey.CASCADE)]
)
data class EkoUserFlag(
    val userId: String,
    @SerializedName("hashFlag")
    var flag: EkoFlag? = null,
    var localFlag: EkoLocalFlag? = null
) : EkoObject() {
    override val id: String
        get() = userId

    fun isFlaggedByMe(): Boolean {
        // without a hash flag any cached local flag is cleared
        if (flag == null) {
            localFlag?.let {
                Completable.fromAction {
                    localFlag = null
                    UserDatabase.get().userFlagDao().update(this)
                }.subscribeOn(Schedulers.io()).subscribe()
            }
            return false
        }
        val flag = flag!!
        val mightFlaggedByMe = flag.mightFlaggedByMe()
        // Because localFlag is set here, the non-null assertion in the else-if branch holds.
        val local = localFlag ?: EkoLocalFlag().also { localFlag = it }
        if (mightFlaggedByMe && !Objects.equal(flag.getHash(), local.getSyncedUpHash())) {
            Single.just(userId)
                .filter { userId: String -> flag.expired(userId) }
                .flatMapSingle { userId: String -> UserRepository().isFlaggedByMe(userId) }
                .doOnSuccess { isFlaggedByMe: Boolean ->
                    local.setFlaggedByMe(isFlaggedByMe)
                    local.setSyncedUpHash(flag.hash)
                    localFlag = local
                    UserDatabase.get().userFlagDao().update(this)
                }
                .onErrorComplete()
                .subscribe()
            return true
        } else if (mightFlaggedByMe) {

            //the hash is already synced up, so the cached local flag holds the current state
            return localFlag!!.isFlaggedByMe
        }
        // Reached only when mightFlaggedByMe is false, whatever the cached answer holds.
        return false
    }

    override fun equals(obj: Any?): Boolean {
        return (super.equals(obj)
                && Objects.equal(flag, (obj as EkoUserFlag).flag)
                && Objects.equal(localFlag, obj.localFlag))
    }

    override fun hashCode(): Int {
        return Objects.hashCode(super.hashCode(), flag, localFlag)
    }

}
