/*
 * Java shape of a comment as Gson reads it from the API: where it sits in a thread, its content,
 * counts, reactions, mentions and flag summary, each exposed by a getter with no setter.
 */
package com.syvavia.ekosdk.internal.api.dto;

import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.syvavia.ekosdk.EkoFlag;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class EkoCommentDto {
    private String commentId;
    private String path;
    private String referenceType;
    private String referenceId;
    private String userId;
    private String parentId;
    private String rootId;
    private String dataType;
    /**
     * dataTypes and reactions start empty; the other object fields stay null when their key is
     * absent.
     */
    private List<String> dataTypes = new ArrayList<>();
    private JsonObject data;
    private JsonArray attachments;
    /**
     * Exposed through getMetaData, spelled with a capital D.
     */
    private JsonObject metadata;
    /**
     * The int counts read 0 when their key is absent.
     */
    private int childrenNumber;
    private int flagCount;
    /**
     * The field keeps the JSON name reactionsCount, while its getter is getReactionCount.
     */
    private int reactionsCount;
    private AmityReactionMap reactions = new AmityReactionMap();
    /**
     * Gson matches the isDeleted key to this field, and the getter is named getDeleted.
     */
    private boolean isDeleted;
    private DateTime editedAt;
    private DateTime createdAt;
    private DateTime updatedAt;
    private int segmentNumber;
    /**
     * mentionees and myReactions have no default, so they are null when their key is missing.
     */
    private List<EkoMentioneesDto> mentionees;
    private List<String> myReactions;
    /**
     * The flag summary comes from the hashFlag key and is read as an EkoFlag.
     */
    @SerializedName("hashFlag")
    private EkoFlag flag;
    private String targetType;
    private String targetId;

    public String getCommentId() { return commentId; }
    public String getPath() { return path; }
    public String getReferenceType() { return referenceType; }
    public String getReferenceId() { return referenceId; }
    public String getUserId() { return userId; }
    public String getParentId() { return parentId; }
    public String getRootId() { return rootId; }
    public String getDataType() { return dataType; }
    public List<String> getDataTypes() { return dataTypes; }
    public JsonObject getData() { return data; }
    public JsonArray getAttachments() { return attachments; }
    public JsonObject getMetaData() { return metadata; }
    public int getChildrenNumber() { return childrenNumber; }
    public int getFlagCount() { return flagCount; }
    public int getReactionCount() { return reactionsCount; }
    public AmityReactionMap getReactions() { return reactions; }
    public boolean getDeleted() { return isDeleted; }
    public DateTime getEditedAt() { return editedAt; }
    public DateTime getCreatedAt() { return createdAt; }
    public DateTime getUpdatedAt() { return updatedAt; }
    public int getSegmentNumber() { return segmentNumber; }
    public List<EkoMentioneesDto> getMentionees() { return mentionees; }
    public List<String> getMyReactions() { return myReactions; }
    public EkoFlag getFlag() { return flag; }
    public String getTargetType() { return targetType; }
    public String getTargetId() { return targetId; }
}
