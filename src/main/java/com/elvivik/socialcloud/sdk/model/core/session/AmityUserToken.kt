/*
 * Wraps an access token string.
 */
package com.elvivik.socialcloud.sdk.model.core.session

data class AmityUserToken(val accessToken: String)
