/*
 * Turns a stored post row into the public AmityPost model, mostly by copying fields one to one.
 * The target is chosen from the stored target type, and a community target also carries the
 * posting user. The typed data payload is chosen from the stored data type, and the private
 * helpers at the end each read one string key out of the raw JSON data. Any type not matched
 * becomes a CUSTOM payload that keeps the original type string and raw data.
 */
package com.elvivik.socialcloud.sdk.social.data.post

import com.elvivik.socialcloud.sdk.common.ModelMapper
import com.elvivik.socialcloud.sdk.core.data.mention.LegacyMentioneeModelMapper
import com.elvivik.socialcloud.sdk.model.social.feed.AmityFeedType
import com.elvivik.socialcloud.sdk.model.social.post.AmityPost
import com.syvavia.ekosdk.internal.PostEntity
import com.google.gson.JsonObject

/**
 * Converts: [PostEntity] -> [AmityPost]
 */
internal class PostModelMapper : ModelMapper<PostEntity, AmityPost>() {

    /**
     * Builds a fresh LegacyMentioneeModelMapper for every entity it maps.
     */
    override fun map(entity: PostEntity): AmityPost {
        return AmityPost(
            postId = entity.postId,
            mid= entity.mid,
            target = when (AmityPost.TargetType.enumOf(entity.targetType)) {
                AmityPost.TargetType.USER -> AmityPost.Target.USER(entity.targetId)
                AmityPost.TargetType.COMMUNITY -> AmityPost.Target.COMMUNITY(
                    entity.targetId,
                    entity.postedUserId
                )
            },
            parentId = entity.parentPostId,
            postedUserId = entity.postedUserId,
            sharedUserId = entity.sharedUserId,
            dataType = AmityPost.DataType.sealedOf(entity.postDataType),
            data = when (AmityPost.DataType.sealedOf(entity.postDataType)) {
                is AmityPost.DataType.TEXT -> AmityPost.Data.TEXT(
                    entity.postId,
                    serializeText(entity.data)
                )

                AmityPost.DataType.IMAGE -> AmityPost.Data.IMAGE(
                    postId = entity.postId,
                    fileId = serializeImageFileId(entity.data),
                    rawData = entity.data
                )

                AmityPost.DataType.FILE -> AmityPost.Data.FILE(
                    postId = entity.postId,
                    fileId = serializeFileId(entity.data),
                    rawData = entity.data
                )

                AmityPost.DataType.VIDEO -> AmityPost.Data.VIDEO(
                    postId = entity.postId,
                    thumbnailFileId = serializeThumbnailFileId(entity.data),
                    rawData = entity.data
                )

                AmityPost.DataType.LIVE_STREAM -> AmityPost.Data.LIVE_STREAM(
                    postId = entity.postId,
                    rawData = entity.data,
                    streamId = serializeLiveStreamId(entity.data)
                )
                // The poll payload holds only the id read from the data and does not read the poll
                // itself.
                AmityPost.DataType.POLL -> AmityPost.Data.POLL(
                    postId = entity.postId,
                    rawData = entity.data,
                    pollId = serializePollId(entity.data)
                )
                else -> AmityPost.Data.CUSTOM(entity.postId, AmityPost.DataType.CUSTOM(entity.postDataType), entity.data)
            },
            metadata = entity.metadata,
            shareCount = entity.sharedCount,
            reactionsMap = entity.reactions,
            reactionCount = entity.reactionCount,
            commentCount = entity.commentCount,
            flagCount = entity.flagCount,
            childrenPostIds = entity.childPostIds,
            isDeleted = entity.isDeleted,
            readFeedType = AmityFeedType.enumOf(entity.feedType),
            mentionees = LegacyMentioneeModelMapper().map(entity.mentionees),
            editedAt = entity.editedAt,
            createdAt = entity.createdAt,
            updatedAt = entity.updatedAt,
            path = entity.path, impressionCount = entity.impression,
            reachCount = entity.reach

        )
    }

    /// Post Data Serializers
    private fun serializeText(rawData: JsonObject?): String {
        // A missing data object or a missing key gives "". For example, {"text":"hi"} gives "hi",
        // and a null object gives "".
        return rawData?.get("text")?.asString ?: ""
    }

    private fun serializeImageFileId(rawData: JsonObject?): String {
        return rawData?.get("fileId")?.asString ?: ""
    }

    private fun serializeFileId(rawData: JsonObject?): String {
        return rawData?.get("fileId")?.asString ?: ""
    }

    private fun serializeThumbnailFileId(rawData: JsonObject?): String {
        // Video payloads carry only the thumbnail file id read from the data.
        return rawData?.get("thumbnailFileId")?.asString ?: ""
    }

    private fun serializeLiveStreamId(rawData: JsonObject?): String {
        return rawData?.get("streamId")?.asString ?: ""
    }

    private fun serializePollId(rawData: JsonObject?): String {
        return rawData?.get("pollId")?.asString ?: ""
    }
}
