package com.elvivik.socialcloud.sdk.core.data.auth

import com.elvivik.socialcloud.sdk.core.data.session.SessionApi

/**
 * A token is made by registering a device for the user, as a login does.
 */
typealias AmityTokenApi = SessionApi
