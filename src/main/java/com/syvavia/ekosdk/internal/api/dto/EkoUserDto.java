/*
 * A user as the server sends it, read only through getters. roles starts as an empty AmityRoles,
 * so it is non-null unless it is set to null, while permissions starts null. Here the JSON key
 * hashFlag keeps its own name, whereas posts and messages read it into a field named flag.
 */
package com.syvavia.ekosdk.internal.api.dto;

import com.elvivik.socialcloud.sdk.model.core.permission.AmityPermissions;
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles;
import com.google.gson.JsonObject;
import com.syvavia.ekosdk.EkoFlag;

import org.joda.time.DateTime;

public class EkoUserDto {
    private String userId;
    private String mid;
    private String path;
    private String displayName;
    private AmityRoles roles = new AmityRoles();
    private AmityPermissions permissions;
    private String avatarFileId;
    private String avatarCustomUrl;
    private String description;
    /**
     * flagCount is a primitive int, so it stays 0 when never set.
     */
    private int flagCount;
    private JsonObject metadata;
    private EkoFlag hashFlag;
    /**
     * isGlobalBan and isDeleted are boxed Booleans and may be null, and unboxing a null one
     * throws.
     */
    private Boolean isGlobalBan;
    private Boolean isDeleted;
    private DateTime createdAt;
    private DateTime updatedAt;

    public String getUserId() { return userId; }
    public String getMid() { return mid; }
    public String getPath() { return path; }
    public String getDisplayName() { return displayName; }
    public AmityRoles getRoles() { return roles; }
    public AmityPermissions getPermissions() { return permissions; }
    public String getAvatarFileId() { return avatarFileId; }
    public String getAvatarCustomUrl() { return avatarCustomUrl; }
    public String getDescription() { return description; }
    public int getFlagCount() { return flagCount; }
    public JsonObject getMetadata() { return metadata; }
    public EkoFlag getHashFlag() { return hashFlag; }
    public Boolean getIsGlobalBan() { return isGlobalBan; }
    public Boolean getIsDeleted() { return isDeleted; }
    public DateTime getCreatedAt() { return createdAt; }
    public DateTime getUpdatedAt() { return updatedAt; }
}
