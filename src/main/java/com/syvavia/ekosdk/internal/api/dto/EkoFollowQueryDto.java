package com.syvavia.ekosdk.internal.api.dto;

/**
 * A page of follow relations, with the tokens of the pages around it.
 */
public class EkoFollowQueryDto extends EkoFollowListDto {

    private QueryTokenDto token;

    public QueryTokenDto getToken() { return token; }
}
