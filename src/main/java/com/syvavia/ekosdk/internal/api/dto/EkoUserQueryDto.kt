/*
 * Another name for EkoUserListDto; both names refer to one class.
 */
package com.syvavia.ekosdk.internal.api.dto

typealias EkoUserQueryDto = EkoUserListDto
