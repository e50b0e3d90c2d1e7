/*
 * The registration answer: an access token, when it was issued and when it expires, and users.
 */
package com.syvavia.ekosdk.internal.api.http.request

import com.syvavia.ekosdk.internal.api.dto.EkoUserDto
import org.joda.time.DateTime

class RegisterDeviceDto(
    val accessToken: String?,
    val issuedAt: DateTime?,
    val expiresAt: DateTime?,
    val users: List<EkoUserDto>?
)
