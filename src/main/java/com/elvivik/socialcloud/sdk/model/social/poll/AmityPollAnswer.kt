/*
 * Parcelable poll answer whose equality and hash cover all five constructor fields, so instances
 * with the same values compare equal. The internal constructor defaults to a fresh ObjectId hex
 * id, empty data, zero votes and the UNKNOWN apiKey.
 */
package com.elvivik.socialcloud.sdk.model.social.poll

import android.os.Parcelable
import com.google.common.base.Objects
import kotlinx.android.parcel.Parcelize
import org.amity.types.ObjectId

@Parcelize
class AmityPollAnswer internal constructor(
    val id: String = ObjectId.get().toHexString(),
    val data: String = "",
    val dataType: String = Data.UNKNOWN.apiKey,
    val voteCount: Int = 0,
    val isVotedByUser: Boolean = false
) : Parcelable {

    /**
     * Checks null, then identity, then a safe cast, so any other type yields false through the
     * elvis fallback.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other === this) return true
        return (other as? AmityPollAnswer)?.run {
            Objects.equal(this@AmityPollAnswer.id, id)
                    && Objects.equal(this@AmityPollAnswer.data, data)
                    && Objects.equal(this@AmityPollAnswer.dataType, dataType)
                    && Objects.equal(this@AmityPollAnswer.voteCount, voteCount)
                    && Objects.equal(this@AmityPollAnswer.isVotedByUser, isVotedByUser)
        } ?: false
    }

    /**
     * Hashes the same fields that equals compares, so equal answers hash alike.
     */
    override fun hashCode(): Int {
        return Objects.hashCode(id, data, dataType, voteCount, isVotedByUser)
    }

    /**
     * The dataType field stores only a case's apiKey string, not the Data instance.
     */
    sealed class Data(val apiKey: String) : Parcelable {
        @Parcelize
        class TEXT(val data: String) : Data(apiKey = "text")

        @Parcelize
        object UNKNOWN : Data(apiKey = "unknown")
    }
}
