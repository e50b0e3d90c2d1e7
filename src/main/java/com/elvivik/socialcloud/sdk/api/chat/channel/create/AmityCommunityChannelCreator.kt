package com.elvivik.socialcloud.sdk.api.chat.channel.create

import com.elvivik.socialcloud.sdk.model.chat.channel.ChannelCreateOption
import com.elvivik.socialcloud.sdk.model.core.file.AmityImage
import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.google.gson.JsonObject

class AmityCommunityChannelCreator {

    /**
     * Only displayName is required. Fields that are never set stay null and are passed to
     * ChannelCreateOption as null.
     */
    class Builder constructor(private val displayName: String) {

        private var avatarFileId: String? = null
        private var metadata: JsonObject? = null
        private var tags: AmityTags? = null
        private var userIds: List<String>? = null
        private var isPublic: Boolean? = null

        /**
         * Attach an avatar.
         *
         * note: you can attach up to 1 avatar each channel. if more than 1, the previous value will be replaced.
         *
         * @param avatar: an avatar with type of [AmityImage]
         */
        fun avatar(avatar: AmityImage): Builder {
            // Only the file id is kept, and a later call replaces it.
            this.avatarFileId = avatar.getFileId()
            return this
        }

        /**
         * Attach metaData.
         *
         * You can put any keys and values into metaData in JSON format.
         *
         * note that you can attach up to 1 metadata each channel. if more than 1, the previous value will be replaced.
         *
         * @param metadata: a metadata in [JsonObject] type
         */
        fun metadata(metadata: JsonObject): Builder {
            this.metadata = metadata
            return this
        }

        /**
         * Attach a tag
         *
         * You can Use tag to group the channels
         *
         * note: the previous value will be replaced.
         *
         * @param tags: a tag list with [AmityTags] type
         */
        fun tags(tags: AmityTags): Builder {
            this.tags = tags
            return this
        }

        /**
         * Attach userId
         *
         * note: the previous value will be replaced.
         *
         * @param userIds userId list with string type
         */
        fun userIds(userIds: List<String>): Builder {
            // The builder keeps the list as given and does not copy it here.
            this.userIds = userIds
            return this
        }

        /**
         * mark a channel isPublic
         *
         * @param isPublic true for a public channel
         */
        fun isPublic(isPublic: Boolean) : Builder {
            // If this is never called, isPublic stays null rather than false.
            this.isPublic = isPublic
            return this
        }

        /**
         * construct an AmityChannelCreator for a community channel
         *
         * @return AmityChannelCreator
         *
         * @see [AmityChannel]
         */
        fun build(): AmityChannelCreator {
            // Arguments are positional, so their order must follow the ChannelCreateOption
            // constructor, with isPublic before userIds.
            val option = ChannelCreateOption(
                displayName,
                avatarFileId,
                metadata,
                tags,
                isPublic,
                userIds
            )
            // The type is always COMMUNITY, whatever isPublic or userIds hold.
            return AmityChannelCreator(CreationType.COMMUNITY, option)
        }
    }
}
