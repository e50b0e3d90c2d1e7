package com.syvavia.ekosdk.internal.data.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import com.syvavia.ekosdk.EkoFlag
import com.syvavia.ekosdk.EkoObject
import com.syvavia.ekosdk.internal.entity.CommentEntity

/**
 * One flag row per comment. Deleting the comment row deletes this row too.
 */
@Entity(tableName = "comment_flag",
        foreignKeys = [ForeignKey(entity = CommentEntity::class,
                parentColumns = ["commentId"],
                childColumns = ["commentId"],
                onDelete = ForeignKey.CASCADE)]
)
class EkoCommentFlagEntity(@PrimaryKey val commentId: String, var flag: EkoFlag? = null) : EkoObject() {
    override val id: String
        get() = commentId

    /**
     * The flag summary rules the current user out for sure, or may hold them.
     */
    val isFlaggedByMe: Boolean
        get() = flag?.mightFlaggedByMe() == true
}
