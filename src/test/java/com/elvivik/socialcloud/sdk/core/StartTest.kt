package com.elvivik.socialcloud.sdk.core

import com.elvivik.socialcloud.sdk.SdkTest
import com.elvivik.socialcloud.sdk.api.core.AmityCoreClient
import org.junit.Assert.assertEquals
import org.junit.Test

class StartTest : SdkTest() {

    @Test
    fun start2_login() {
        assertEquals(me, AmityCoreClient.getUserId())
        assertEquals(true, backend.requests.contains("POST /api/v4/sessions"))
    }
}
