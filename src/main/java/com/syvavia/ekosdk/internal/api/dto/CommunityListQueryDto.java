/*
 * Java response shape for a communities page; Gson fills the private fields, and each getter
 * returns the held list itself rather than a copy.
 */
package com.syvavia.ekosdk.internal.api.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * Communities with their memberships, categories, users, files and feeds.
 */
public class CommunityListQueryDto {
    /**
     * Lists start empty, so a response without a key leaves an empty list, while a key sent as
     * JSON null still sets the field to null.
     */
    private List<EkoCommunityDto> communities = new ArrayList<>();
    private List<EkoCommunityMembershipDto> communityUsers = new ArrayList<>();
    private List<EkoCommunityCategoryDto> categories = new ArrayList<>();
    private List<EkoUserDto> users = new ArrayList<>();
    private List<EkoFileDto> files = new ArrayList<>();
    private List<EkoFeedDto> feeds = new ArrayList<>();
    /**
     * token has no default and stays null when the response carries none.
     */
    private QueryTokenDto token;

    public List<EkoCommunityDto> getCommunities() { return communities; }
    public List<EkoCommunityMembershipDto> getCommunityUsers() { return communityUsers; }
    public List<EkoCommunityCategoryDto> getCategories() { return categories; }
    public List<EkoUserDto> getUsers() { return users; }
    public List<EkoFileDto> getFiles() { return files; }
    public List<EkoFeedDto> getFeeds() { return feeds; }
    public QueryTokenDto getToken() { return token; }
}
