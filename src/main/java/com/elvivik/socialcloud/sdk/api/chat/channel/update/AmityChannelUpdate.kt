/*
 * Builds a request to update one channel's display name, avatar, metadata and tags. Builder
 * setters may be called in any order and collect only the fields the caller sets. build packs them
 * into a ChannelUpdateOption, and apply then hands the channel id and that option to
 * UpdateChannelUseCase. apply returns a Single that emits the updated AmityChannel.
 */
package com.elvivik.socialcloud.sdk.api.chat.channel.update

import com.elvivik.socialcloud.sdk.chat.domain.channel.UpdateChannelUseCase
import com.elvivik.socialcloud.sdk.model.chat.channel.AmityChannel
import com.elvivik.socialcloud.sdk.model.chat.channel.ChannelUpdateOption
import com.elvivik.socialcloud.sdk.model.core.file.AmityImage
import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Single

class AmityChannelUpdate internal constructor(private var channelId: String, private var option: ChannelUpdateOption) {

    /**
     * Apply channel update.
     *
     * Emit `AmityChannel` upon success.
     */
    fun apply(): Single<AmityChannel> {
        // A fresh use case is created on every call, so each apply call returns its own Single for
        // the same id and option.
        return UpdateChannelUseCase().execute(channelId, option)
    }

    class Builder(private val channelId: String) {
        private var displayName: String? = null
        private var avatarFileId: String? = null
        private var metadata: JsonObject? = null
        private var tags: AmityTags? = null

        /**
         * Each setter returns the builder for chaining; calling one twice keeps only the last
         * value.
         */
        fun displayName(displayName: String) = apply {
            this.displayName = displayName
        }

        fun avatar(avatar: AmityImage) = apply {
            // Only the image's file id is kept, not the AmityImage itself.
            this.avatarFileId = avatar.getFileId()
        }

        fun metadata(metadata: JsonObject) = apply {
            this.metadata = metadata
        }

        fun tags(tags: AmityTags) = apply {
            this.tags = tags
        }

        fun build(): AmityChannelUpdate {
            // Any field whose setter was never called is passed as null.
            val option = ChannelUpdateOption(
                    displayName = displayName,
                    avatarFileId = avatarFileId,
                    metadata = metadata,
                    tags = tags
                )
            return AmityChannelUpdate(channelId, option)
        }
    }

}
