/*
 * Supplies default helpers for post-creating use cases: one turns user ids into mention targets
 * and the other turns file infos into post attachments.
 */
package com.syvavia.ekosdk.internal.usecase.post

import com.elvivik.socialcloud.sdk.core.mention.AmityMentionType
import com.elvivik.socialcloud.sdk.model.core.file.AmityFileInfo
import com.elvivik.socialcloud.sdk.model.core.mention.AmityMentioneeTarget
import com.elvivik.socialcloud.sdk.model.social.post.AmityPostAttachment
import com.google.common.collect.FluentIterable

internal interface  PostCreateUseCase {
    fun mapMentionees(userIds: List<String>?): List<AmityMentioneeTarget>? {
        // Both null and an empty list return null, so an empty target is never built; for example,
        // ids a and b give one user target holding both ids.
        val userIds = userIds.takeUnless { it?.isEmpty() ?: true } ?: return null
        return listOf(
            AmityMentioneeTarget(
                AmityMentionType.USER.apiKey,
                userIds
            )
        )

    }
    /**
     * Each file becomes one attachment that carries the shared dataType, and the input order is
     * kept; a null entry fails on the non-null assertion.
     */
    fun mapAttachments(
        files: List<AmityFileInfo>,
        dataType: String
    ): List<AmityPostAttachment> = FluentIterable.from(files)
        .transform { AmityPostAttachment(it!!.fileId, dataType) }
        .toList()
}
