/*
 * Turns a comment DTO into a CommentEntity by copying fields, and decides which of two stored
 * versions of a comment wins by their updatedAt times. map builds a fresh entity on each call;
 * update only picks one of the two objects and never merges them.
 */
package com.syvavia.ekosdk.internal.api.mapper

import com.syvavia.ekosdk.internal.api.dto.EkoCommentDto
import com.syvavia.ekosdk.internal.entity.CommentEntity

internal interface EkoCommentMapper : EkoObjectMapper<EkoCommentDto, CommentEntity> {

    override fun update(objectOnDisk: CommentEntity, objectToSave: CommentEntity): CommentEntity {
        // A tie goes to the incoming object: when both carry the same updatedAt, objectToSave is
        // returned, so a repeat of the same payload still replaces the stored row.
        if (objectToSave.updatedAt.isAfter(objectOnDisk.updatedAt) || objectToSave.updatedAt.isEqual(objectOnDisk.updatedAt))
            return objectToSave
        return objectOnDisk
    }

    companion object {
        val MAPPER = object : EkoCommentMapper {
            override fun map(dto: EkoCommentDto): CommentEntity {
                val comment = CommentEntity()
                comment.commentId = dto.commentId
                comment.path = dto.path
                comment.referenceType = dto.referenceType
                comment.referenceId = dto.referenceId
                comment.userId = dto.userId
                comment.parentId = dto.parentId
                comment.rootId = dto.rootId
                comment.dataType = dto.dataType
                comment.dataTypes = dto.dataTypes
                comment.data = dto.data
                comment.attachments = dto.attachments
                comment.metadata = dto.metaData
                comment.childrenNumber = dto.childrenNumber
                comment.flagCount = dto.flagCount
                comment.reactionCount = dto.reactionCount
                comment.reactions = dto.reactions
                comment.isDeleted = dto.deleted
                comment.editedAt = dto.editedAt
                comment.createdAt = dto.createdAt
                comment.updatedAt = dto.updatedAt
                comment.segmentNumber = dto.segmentNumber
                // These three fields are set only when the DTO has them; a null leaves the
                // entity's own default in place instead of writing null.
                dto.targetType?.let { comment.targetType = it }
                dto.targetId?.let { comment.targetId = it }
                dto.mentionees?.let { comment.mentionees = it }
                return comment
            }
        }
    }
}
