/*
 * The lists start empty and token starts null. Sub-channels are read from the JSON key
 * messageFeeds.
 */
package com.syvavia.ekosdk.internal.api.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages with the users, files and sub-channels they refer to.
 */
public class MessageQueryDto {
    private List<EkoMessageDto> messages = new ArrayList<>();
    private List<EkoUserDto> users = new ArrayList<>();
    private List<EkoFileDto> files = new ArrayList<>();
    @SerializedName("messageFeeds")
    private List<SubChannelDto> subChannels = new ArrayList<>();
    /**
     * Carries the previous and next page tokens when there are any.
     */
    private QueryTokenDto token;

    public List<EkoMessageDto> getMessages() { return messages; }
    public List<EkoUserDto> getUsers() { return users; }
    public List<EkoFileDto> getFiles() { return files; }
    public List<SubChannelDto> getSubChannels() { return subChannels; }
    public QueryTokenDto getToken() { return token; }
}
