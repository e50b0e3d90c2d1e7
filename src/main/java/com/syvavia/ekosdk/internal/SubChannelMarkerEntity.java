/*
 * Java Room entity with a getter and setter for each field, keyed by a subChannelId that is never
 * null and starts empty.
 */
package com.syvavia.ekosdk.internal;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import org.joda.time.DateTime;

/**
 * The last segment written to a sub-channel.
 */
@Entity(tableName = "sub_channel_marker")
public class SubChannelMarkerEntity {

    /**
     * Room needs a non-null primary key; the empty default means a fresh instance never holds null
     * here.
     */
    @PrimaryKey
    @NonNull
    private String subChannelId = "";
    private String channelId;
    /**
     * As an int, an unset marker reads as segment 0.
     */
    private int lastSegment;
    private DateTime createdAt;
    private DateTime updatedAt;

    @NonNull
    public String getSubChannelId() { return subChannelId; }
    public void setSubChannelId(@NonNull String subChannelId) { this.subChannelId = subChannelId; }
    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public int getLastSegment() { return lastSegment; }
    public void setLastSegment(int lastSegment) { this.lastSegment = lastSegment; }
    public DateTime getCreatedAt() { return createdAt; }
    public void setCreatedAt(DateTime createdAt) { this.createdAt = createdAt; }
    public DateTime getUpdatedAt() { return updatedAt; }
    public void setUpdatedAt(DateTime updatedAt) { this.updatedAt = updatedAt; }
}
