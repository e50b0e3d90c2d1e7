package com.elvivik.socialcloud.sdk.infra

import com.elvivik.socialcloud.sdk.SdkTest
import org.junit.Assert.assertTrue
import org.junit.Test

class RealTimeTest : SdkTest() {

    private fun awaitSubscribed(topic: String) {
        val deadline = System.currentTimeMillis() + 15_000
        while ("m-$me $topic" !in backend.broker.subscriptions) {
            check(System.currentTimeMillis() < deadline) { "not subscribed to $topic: ${backend.broker.subscriptions}" }
            Thread.sleep(50)
        }
    }

    @Test
    fun rt1_connectAndSubscribe() {
        awaitSubscribed("net1/smartfeed/$me/messages")
        awaitSubscribed("net1")
    }
}
