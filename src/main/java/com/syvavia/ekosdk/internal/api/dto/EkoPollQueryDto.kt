/*
 * A response holding the polls it returned, with no paging token.
 */
package com.syvavia.ekosdk.internal.api.dto

class EkoPollQueryDto(val polls: List<EkoPollDto>)
