/*
 * A post as the server sends it. It refers by id to its target, parent, author, sharer, feed and
 * children rather than holding them. The content is raw JSON in data and metadata, next to its
 * dataType. The JSON key hashFlag is read into flag. Only feedType has a setter, so it is the one
 * field that can change after the object is built.
 */
package com.syvavia.ekosdk.internal.api.dto;

import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionMap;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.syvavia.ekosdk.EkoFlag;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class EkoPostDto {
    private String postId;
    private String mid;
    private String path;
    private String targetType;
    private String targetId;
    private String parentPostId;
    private String postedUserId;
    private String sharedUserId;
    private String dataType;
    private JsonObject data;
    private JsonObject metadata;
    /**
     * The counts, impression and reach are primitive ints. A value that is never set stays 0, so
     * it can't be told apart from a real zero.
     */
    private int sharedCount;
    private AmityReactionMap reactions;
    private int reactionCount;
    private int flagCount;
    private int commentsCount;
    /**
     * children starts as an empty list of strings. The query response carries child posts as whole
     * objects in its own children list.
     */
    private List<String> children = new ArrayList<>();
    /**
     * A primitive that stays false when never set, read through getDeleted rather than the
     * isDeleted used on messages.
     */
    private boolean deleted;
    private String feedType;
    private String feedId;
    private DateTime editedAt;
    private DateTime createdAt;
    private DateTime updatedAt;
    /**
     * mentionees and myReactions have no starting value, so they stay null when never set.
     */
    private List<EkoMentioneesDto> mentionees;
    private int impression;
    private int reach;
    @SerializedName("hashFlag")
    private EkoFlag flag;
    private List<String> myReactions;

    public String getPostId() { return postId; }
    public String getMid() { return mid; }
    public String getPath() { return path; }
    public String getTargetType() { return targetType; }
    public String getTargetId() { return targetId; }
    public String getParentPostId() { return parentPostId; }
    public String getPostedUserId() { return postedUserId; }
    public String getSharedUserId() { return sharedUserId; }
    public String getDataType() { return dataType; }
    public JsonObject getData() { return data; }
    public JsonObject getMetadata() { return metadata; }
    public int getSharedCount() { return sharedCount; }
    public AmityReactionMap getReactions() { return reactions; }
    public int getReactionCount() { return reactionCount; }
    public int getFlagCount() { return flagCount; }
    public int getCommentsCount() { return commentsCount; }
    public List<String> getChildren() { return children; }
    public boolean getDeleted() { return deleted; }
    public String getFeedType() { return feedType; }
    public void setFeedType(String feedType) { this.feedType = feedType; }
    public String getFeedId() { return feedId; }
    public DateTime getEditedAt() { return editedAt; }
    public DateTime getCreatedAt() { return createdAt; }
    public DateTime getUpdatedAt() { return updatedAt; }
    public List<EkoMentioneesDto> getMentionees() { return mentionees; }
    public int getImpression() { return impression; }
    public int getReach() { return reach; }
    public EkoFlag getFlag() { return flag; }
    public List<String> getMyReactions() { return myReactions; }
}
