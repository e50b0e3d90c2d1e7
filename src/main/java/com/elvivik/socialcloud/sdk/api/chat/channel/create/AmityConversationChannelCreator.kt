package com.elvivik.socialcloud.sdk.api.chat.channel.create

import com.elvivik.socialcloud.sdk.model.chat.channel.ChannelCreateOption
import com.elvivik.socialcloud.sdk.model.core.file.AmityImage
import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import com.google.gson.JsonObject

class AmityConversationChannelCreator {

    /**
     * userIds is a Set, so duplicate ids are already gone. There is no setter, so the members are
     * fixed when the builder is made.
     */
    class Builder internal constructor(private val userIds: Set<String>, private val displayName: String) {

        private var avatarFileId: String? = null
        private var metadata: JsonObject? = null
        private var tags: AmityTags? = null

        /**
         * Attach an avatar.
         *
         * note: you can attach up to 1 avatar each channel. if more than 1, the previous value will be replaced.
         *
         * @param avatar: an avatar with type of [AmityImage]
         */
        fun avatar(avatar: AmityImage) : Builder {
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
        fun metadata(metadata: JsonObject) : Builder {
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
        fun tags(tags: AmityTags) : Builder {
            this.tags = tags
            return this
        }

        /**
         * construct an AmityChannelCreator for a conversation channel
         *
         * @return AmityChannelCreator
         *
         * @see [AmityChannel]
         */
        fun build(): AmityChannelCreator {
            // isPublic is not passed and takes the constructor default. userIds is named so it can
            // skip that slot. toList turns the set into a list in iteration order, and an empty
            // set gives an empty list.
            val option = ChannelCreateOption(
                displayName,
                avatarFileId,
                metadata,
                tags,
                userIds = userIds.toList()
            )
            // CONVERSATION sends create() to the user-id based use case.
            return  AmityChannelCreator(CreationType.CONVERSATION, option)
        }
    }
}
