/*
 * A chat message as parsed from the server. Three fields are read from JSON keys with other names:
 * messageFeedId fills subChannelId, channelSegment fills segment, and hashFlag fills flag. The
 * counts, segment and isDeleted are primitives, so a value that is never set stays 0 or false.
 * Mentions use the nested Mentionee, which names users by userPublicIds, unlike the userIds in
 * EkoMentioneesDto on posts.
 */
package com.syvavia.ekosdk.internal.api.dto;

import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionMap;
import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.syvavia.ekosdk.EkoFlag;

import java.util.List;

import org.joda.time.DateTime;

/**
 * A message as the server sends it; latestReaction is set on reaction events only.
 */
public class EkoMessageDto {
    private String messageId;
    private String channelId;
    @SerializedName("messageFeedId")
    private String subChannelId;
    private String channelType;
    private String userId;
    private String parentId;
    private String dataType;
    /**
     * data stays raw JSON; nothing here fixes its shape.
     */
    private JsonObject data;
    private AmityTags tags;
    @SerializedName("channelSegment")
    private int segment;
    private AmityReactionMap reactions;
    private int reactionsCount;
    private int flagCount;
    @SerializedName("hashFlag")
    private EkoFlag flag;
    private List<Mentionee> mentionees;
    /**
     * Reuses the post reactor type, so besides the reaction and the user it can carry an
     * eventName.
     */
    private EkoPostQueryDto.Reactor latestReaction;
    private boolean isDeleted;
    private DateTime editedAt;
    private DateTime createdAt;
    private DateTime updatedAt;

    public String getMessageId() { return messageId; }
    public String getChannelId() { return channelId; }
    public String getSubChannelId() { return subChannelId; }
    public String getChannelType() { return channelType; }
    public String getUserId() { return userId; }
    public String getParentId() { return parentId; }
    public String getDataType() { return dataType; }
    public JsonObject getData() { return data; }
    public AmityTags getTags() { return tags; }
    public int getSegment() { return segment; }
    public AmityReactionMap getReactions() { return reactions; }
    public int getReactionsCount() { return reactionsCount; }
    public int getFlagCount() { return flagCount; }
    public EkoFlag getFlag() { return flag; }
    public List<Mentionee> getMentionees() { return mentionees; }
    public EkoPostQueryDto.Reactor getLatestReaction() { return latestReaction; }
    public boolean isDeleted() { return isDeleted; }
    public DateTime getEditedAt() { return editedAt; }
    public DateTime getCreatedAt() { return createdAt; }
    public DateTime getUpdatedAt() { return updatedAt; }

    /**
     * One mention group: a type and the public ids of the users it names; either may be null.
     */
    public static class Mentionee {
        private String type;
        private List<String> userPublicIds;

        public String getType() { return type; }
        public List<String> getUserPublicIds() { return userPublicIds; }
    }
}
