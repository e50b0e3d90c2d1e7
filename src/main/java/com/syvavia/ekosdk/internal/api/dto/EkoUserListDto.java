/*
 * A page of users with its paging token. users starts empty and token starts null.
 */
package com.syvavia.ekosdk.internal.api.dto;

import java.util.ArrayList;
import java.util.List;

public class EkoUserListDto {
    private List<EkoUserDto> users = new ArrayList<>();
    private QueryTokenDto token;

    public List<EkoUserDto> getUsers() { return users; }
    public QueryTokenDto getToken() { return token; }
}
