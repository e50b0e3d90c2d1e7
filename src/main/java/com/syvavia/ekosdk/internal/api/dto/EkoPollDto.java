/*
 * A poll as the server sends it: who made it, the question, the answers as SDK answer objects, the
 * answer type, the status and the closing time. It has only getters.
 */
package com.syvavia.ekosdk.internal.api.dto;

import com.elvivik.socialcloud.sdk.model.social.poll.AmityPollAnswer;

import java.util.List;

import org.joda.time.DateTime;

public class EkoPollDto {
    private String pollId;
    private String userId;
    private String question;
    private List<AmityPollAnswer> answers;
    private String answerType;
    private String status;
    private DateTime closedAt;
    /**
     * isDeleted and isVoted are boxed Booleans, so either may be null, and unboxing a null one
     * throws.
     */
    private Boolean isDeleted;
    private Boolean isVoted;
    private DateTime createdAt;
    private DateTime updatedAt;

    public String getPollId() { return pollId; }
    public String getUserId() { return userId; }
    public String getQuestion() { return question; }
    public List<AmityPollAnswer> getAnswers() { return answers; }
    public String getAnswerType() { return answerType; }
    public String getStatus() { return status; }
    public DateTime getClosedAt() { return closedAt; }
    public Boolean getIsDeleted() { return isDeleted; }
    public Boolean getIsVoted() { return isVoted; }
    public DateTime getCreatedAt() { return createdAt; }
    public DateTime getUpdatedAt() { return updatedAt; }
}
