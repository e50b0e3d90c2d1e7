/*
 * Bundles posts with the other objects they refer to, with one list per kind of object. Every list
 * starts empty, so a kind that is never filled reads as an empty list, not null. reactor and token
 * start null. The only setter anywhere in it is Reactor.setEventName.
 */
package com.syvavia.ekosdk.internal.api.dto;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Posts with everything they refer to; an event about a reaction also carries the reactor.
 */
public class EkoPostQueryDto {
    private List<EkoPostDto> posts = new ArrayList<>();
    /**
     * Child posts come as full post objects here, while EkoPostDto.children holds only strings.
     */
    private List<EkoPostDto> children = new ArrayList<>();
    private List<EkoFeedDto> feeds = new ArrayList<>();
    private List<EkoFileDto> files = new ArrayList<>();
    private List<EkoUserDto> users = new ArrayList<>();
    private List<EkoCommunityCategoryDto> categories = new ArrayList<>();
    /**
     * Community memberships come under the name communityUsers.
     */
    private List<EkoCommunityMembershipDto> communityUsers = new ArrayList<>();
    private List<EkoCommunityDto> communities = new ArrayList<>();
    private List<EkoCommentDto> comments = new ArrayList<>();
    private List<EkoStreamDto> streams = new ArrayList<>();
    private List<EkoPollDto> polls = new ArrayList<>();
    private Reactor reactor;
    /**
     * Holds the previous and next page tokens when the result is paged, and stays null otherwise.
     */
    private QueryTokenDto token;

    public List<EkoPostDto> getPosts() { return posts; }
    public List<EkoPostDto> getChildren() { return children; }
    public List<EkoFeedDto> getFeeds() { return feeds; }
    public List<EkoFileDto> getFiles() { return files; }
    public List<EkoUserDto> getUsers() { return users; }
    public List<EkoCommunityCategoryDto> getCategories() { return categories; }
    public List<EkoCommunityMembershipDto> getCommunityUsers() { return communityUsers; }
    public List<EkoCommunityDto> getCommunities() { return communities; }
    public List<EkoCommentDto> getComments() { return comments; }
    public List<EkoStreamDto> getStreams() { return streams; }
    public List<EkoPollDto> getPolls() { return polls; }
    public Reactor getReactor() { return reactor; }
    public QueryTokenDto getToken() { return token; }

    /**
     * The reactor on a reaction event: which reaction, whose, and when. EkoMessageDto reuses this
     * type for its latestReaction.
     */
    public static class Reactor {
        private String reactionId;
        private String reactionName;
        private String userId;
        private String eventName;
        private DateTime createdAt;
        private DateTime updatedAt;

        public String getReactionId() { return reactionId; }
        public String getReactionName() { return reactionName; }
        public String getUserId() { return userId; }
        public String getEventName() { return eventName; }
        /**
         * eventName is the only field with a setter, so it can be filled in after parsing.
         */
        public void setEventName(String eventName) { this.eventName = eventName; }
        public DateTime getCreatedAt() { return createdAt; }
        public DateTime getUpdatedAt() { return updatedAt; }
    }
}
