package com.syvavia.ekosdk.internal.api.dto

/**
 * The paging tokens of a list response: the page before and the page after, when there is one.
 */
class QueryTokenDto(val previous: String?, val next: String?)
