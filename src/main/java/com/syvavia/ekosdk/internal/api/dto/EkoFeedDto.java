/*
 * A feed as the server sends it: its id and type, the target it belongs to, its post count and its
 * times. It has only getters, so callers read it and never change it.
 */
package com.syvavia.ekosdk.internal.api.dto;

import org.joda.time.DateTime;

public class EkoFeedDto {
    private String feedId;
    private String feedType;
    private String targetId;
    private String targetType;
    /**
     * postCount is a boxed Integer, so it can be null, and unboxing a null one throws.
     */
    private Integer postCount;
    private DateTime createdAt;
    private DateTime updatedAt;

    public String getFeedId() { return feedId; }
    public String getFeedType() { return feedType; }
    public String getTargetId() { return targetId; }
    public String getTargetType() { return targetType; }
    public Integer getPostCount() { return postCount; }
    public DateTime getCreatedAt() { return createdAt; }
    public DateTime getUpdatedAt() { return updatedAt; }
}
