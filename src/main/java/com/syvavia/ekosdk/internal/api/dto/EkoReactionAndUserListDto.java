/*
 * Each Reaction names its object by referenceId and referenceType and holds that object's
 * reactors. A reactor carries only a userId, while the full users come separately in users. Both
 * lists start empty and token starts null.
 */
package com.syvavia.ekosdk.internal.api.dto;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * A page of reactions on objects, grouped by object, with the users who reacted.
 */
public class EkoReactionAndUserListDto {

    private List<Reaction> reactions = new ArrayList<>();
    private List<EkoUserDto> users = new ArrayList<>();
    private QueryTokenDto token;

    public List<Reaction> getReactions() { return reactions; }
    public List<EkoUserDto> getUsers() { return users; }
    public QueryTokenDto getToken() { return token; }

    public static class Reaction {
        private String referenceId;
        private String referenceType;
        private List<Reactor> reactors = new ArrayList<>();

        public String getReferenceId() { return referenceId; }
        public String getReferenceType() { return referenceType; }
        public List<Reactor> getReactors() { return reactors; }
    }

    /**
     * Unlike EkoPostQueryDto.Reactor, this type has no eventName and no setter.
     */
    public static class Reactor {
        private String reactionId;
        private String reactionName;
        private String userId;
        private DateTime createdAt;
        private DateTime updatedAt;

        public String getReactionId() { return reactionId; }
        public String getReactionName() { return reactionName; }
        public String getUserId() { return userId; }
        public DateTime getCreatedAt() { return createdAt; }
        public DateTime getUpdatedAt() { return updatedAt; }
    }
}
