/*
 * The three lists sit side by side in one response. Each follow links one user id to another, with
 * a status. Each count holds one user's totals. users carries the full user objects. Every list
 * starts empty and none has a setter, so callers only read them.
 */
package com.syvavia.ekosdk.internal.api.dto;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * A follow response: the follow relations it is about, the follow counts it carries, and their
 * users.
 */
public class EkoFollowListDto {

    private List<Follow> follows = new ArrayList<>();
    private List<FollowCount> followCounts = new ArrayList<>();
    private List<EkoUserDto> users = new ArrayList<>();

    public List<Follow> getFollows() { return follows; }
    public List<FollowCount> getFollowCounts() { return followCounts; }
    public List<EkoUserDto> getUsers() { return users; }

    /**
     * One relation from the user id in from to the one in to, with its status and when it last
     * changed.
     */
    public static class Follow {
        private String from;
        private String to;
        private String status;
        private DateTime updatedAt;

        public String getFrom() { return from; }
        public String getTo() { return to; }
        public String getStatus() { return status; }
        public DateTime getUpdatedAt() { return updatedAt; }
    }

    /**
     * The counts are boxed Integers, so each may be null, and unboxing a null one throws.
     */
    public static class FollowCount {
        private String userId;
        private Integer followerCount;
        private Integer followingCount;
        private Integer pendingCount;

        public String getUserId() { return userId; }
        public Integer getFollowerCount() { return followerCount; }
        public Integer getFollowingCount() { return followingCount; }
        public Integer getPendingCount() { return pendingCount; }
    }
}
