/*
 * Response shape whose getters hand back the same lists Gson filled; lists default to empty and
 * the paging token to null.
 */
package com.syvavia.ekosdk.internal.api.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of comments with their users and files.
 */
public class EkoCommentQueryDto {
    private List<EkoCommentDto> comments = new ArrayList<>();
    private List<EkoUserDto> users = new ArrayList<>();
    private List<EkoFileDto> files = new ArrayList<>();
    /**
     * Stays null when the page has no token.
     */
    private QueryTokenDto token;

    public List<EkoCommentDto> getComments() { return comments; }
    public List<EkoUserDto> getUsers() { return users; }
    public List<EkoFileDto> getFiles() { return files; }
    public QueryTokenDto getToken() { return token; }
}
