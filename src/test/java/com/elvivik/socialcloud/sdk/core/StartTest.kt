/*
 * Tests the session lifecycle of the core client against the fake backend: restoring a session at
 * setup, login, access token renewal through a SessionHandler, logout, refused calls, chat
 * settings at session start, and endpoint choice. canCall probes the session with an authenticated
 * fetch of the current user. shortLogin logs in a fresh user while the backend issues short-lived
 * tokens, waits, and then brings an activity to the foreground. The renewal tests count the
 * backend's tokens for that user to tell whether a renewal took place.
 */
package com.elvivik.socialcloud.sdk.core

import android.app.Activity
import com.elvivik.socialcloud.sdk.AmityOkHttp
import com.elvivik.socialcloud.sdk.SdkTest
import com.elvivik.socialcloud.sdk.api.chat.AmityChatClient
import com.elvivik.socialcloud.sdk.api.core.AmityCoreClient
import com.elvivik.socialcloud.sdk.api.core.endpoint.AmityEndpoint
import com.elvivik.socialcloud.sdk.core.data.user.UserRepository
import com.elvivik.socialcloud.sdk.model.core.session.SessionHandler
import com.elvivik.socialcloud.sdk.core.session.AccessTokenRenewal
import com.syvavia.ekosdk.internal.api.EkoEndpoint
import com.elvivik.socialcloud.sdk.model.core.error.AmityError
import com.elvivik.socialcloud.sdk.model.core.error.AmityException
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.usecase.user.GetChatSettingsUseCase
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import com.elvivik.socialcloud.sdk.core.exception.EntityNotFoundException

class StartTest : SdkTest() {

    /**
     * Any exception counts as false, so a refused call and any other failure look the same.
     */
    private fun canCall(): Boolean = try {
        UserRepository().fetchAndSave(me).blockingAwait()
        true
    } catch (e: Exception) {
        false
    }

    /**
     * Logs in with a token that lives a few seconds, and brings the app to the foreground once
     * [waitMillis] have passed.
     */
    private fun shortLogin(handler: SessionHandler, lifetimeSeconds: Long = 5, waitMillis: Long = 4_300) {
        // Only tokens issued during this login are short-lived. The finally block restores 3600
        // even if login throws, so later logins get normal tokens.
        backend.tokenLifetimeSeconds = lifetimeSeconds
        try {
            // A fresh user, so the token counts in the tests include only this login and its
            // renewals.
            me = backend.newId("user")
            AmityCoreClient.login(me, null, null, handler).blockingAwait()
        } finally {
            backend.tokenLifetimeSeconds = 3600
        }
        // With the defaults, the token lives 5 seconds and the wait is 4.3 seconds, so the app
        // comes to the foreground about 0.7 seconds before expiry.
        Thread.sleep(waitMillis)
        // Robolectric's setup drives a new activity through create, start and resume, which serves
        // as the foreground event.
        Robolectric.buildActivity(Activity::class.java).setup()
    }

    @Test
    fun start1_restoreSessionAtLaunch() {
        // Setup without a login call must pick up the session already logged in. eventually waits,
        // because the restore completes in the background.
        AmityCoreClient.setup(RuntimeEnvironment.getApplication(), backend.apiKey, AmityEndpoint(backend.url, backend.url, "127.0.0.1"))
        eventually { canCall() }
        assertEquals(me, AmityCoreClient.getUserId())
    }

    @Test
    fun start1_launchWithoutUserLeavesNoError() {
        // Logging out first leaves setup with no user to restore.
        AmityCoreClient.logout().blockingAwait()
        AmityCoreClient.setup(RuntimeEnvironment.getApplication(), backend.apiKey, AmityEndpoint(backend.url, backend.url, "127.0.0.1"))
        // The launch's account check runs in the background; a second is ample for it.
        Thread.sleep(1_000)
        assertTrue(undeliveredErrors().none { it is EntityNotFoundException })
    }

    @Test
    fun start2_login() {
        assertEquals(me, AmityCoreClient.getUserId())
        assertTrue(canCall())
    }

    @Test
    fun start3_renewAccessToken() {
        shortLogin(object : SessionHandler {
            // Renews at once; the backend then holds two tokens for the user, one from login and
            // one from renewal.
            override fun sessionWillRenewAccessToken(renewal: AccessTokenRenewal) = renewal.renew()
        })
        eventually { backend.tokens.values.count { it.userId == me } == 2 }
        eventually { canCall() }
    }

    @Test
    fun start4_watchTokenExpiry() {
        // The handler is asked but never renews, so only the login token exists.
        var asked = false
        shortLogin(object : SessionHandler {
            override fun sessionWillRenewAccessToken(renewal: AccessTokenRenewal) {
                asked = true
            }
        })
        eventually { asked }
        assertEquals(1, backend.tokens.values.count { it.userId == me })
    }

    @Test
    fun start4_expiredTokenRenewedThroughHandler() {
        shortLogin(object : SessionHandler {
            override fun sessionWillRenewAccessToken(renewal: AccessTokenRenewal) {
                // With a 4-second token and a 4.5-second wait, the renewal comes about 5.5 seconds
                // after login on another thread, well after expiry.
                Thread { Thread.sleep(1_000); renewal.renew() }.start()
            }
        }, 4, 4_500)
        eventually { backend.tokens.values.count { it.userId == me } == 2 }
        eventually { canCall() }
    }

    @Test
    fun start5_logoutClearsData() {
        // Creating a channel puts a row in the user database for the logout to clear.
        val channelId = AmityChatClient.newChannelRepository().createChannel("team").community().build().create().blockingGet().channelId
        assertNotNull(UserDatabase.get().channelDao().getByIdNow(channelId))
        AmityCoreClient.logout().blockingAwait()
        // Polled, as the database is cleared after logout completes.
        eventually { UserDatabase.get().channelDao().getByIdNow(channelId) == null }
        assertFalse(canCall())
    }

    @Test
    fun start5_refusedCallAnswersUnauthorized() {
        // The session's own first calls are answered first: a refusal of theirs would cancel this
        // call, as every call on expiry, before it met its own.
        eventually {
            // Keeps only the requests since the latest session POST, so calls from earlier
            // sessions cannot satisfy the check.
            synchronized(backend) { backend.requests.drop(backend.requests.lastIndexOf("POST /api/v4/sessions")) }
                .containsAll(listOf("GET /api/v3/network-settings/chat", "GET /api/v1/markers/sync"))
        }
        // With the user's tokens gone from the backend, the next call is refused.
        backend.tokens.values.removeIf { it.userId == me }
        // awaitDone bounds the wait at 8 seconds, and the error must map to UNAUTHORIZED_ERROR.
        UserRepository().fetchAndSave(me).test().awaitDone(8, TimeUnit.SECONDS)
            .assertError { AmityError.from(it) == AmityError.UNAUTHORIZED_ERROR }
    }

    @Test
    fun start6_chatSettingsAtSessionStart() {
        // The backend's chat settings are shared, so the value is restored in finally whatever the
        // test's outcome.
        backend.chatSettings.addProperty("enabled", false)
        try {
            me = backend.newId("user")
            AmityCoreClient.login(me).blockingAwait()
            // The predicate makes await wait for the disabled value fetched at the new session's
            // start.
            assertFalse(GetChatSettingsUseCase().execute().await { !it.enabled }.enabled)
        } finally {
            backend.chatSettings.addProperty("enabled", true)
        }
    }

    @Test
    fun start7_endpoint() {
        // The endpoint built from the fake backend sets the HTTP URL and an MQTT host, and no
        // certificate pinner is installed.
        assertEquals(backend.url, EkoEndpoint.getHttpUrl())
        assertEquals("127.0.0.1", EkoEndpoint.getMqttUrl())
        assertNull(AmityOkHttp.certificatePinner())
        // Switching to the predefined SG endpoint installs a certificate pinner.
        AmityCoreClient.setup(RuntimeEnvironment.getApplication(), backend.apiKey, AmityEndpoint.SG)
        assertNotNull(AmityOkHttp.certificatePinner())
    }

    @Test
    fun sessionRules_refusedWithoutSessionOrWithWrongKey() {
        AmityCoreClient.logout().blockingAwait()
        eventually { !canCall() }
        val session = runCatching { UserRepository().fetchAndSave(me).blockingAwait() }.exceptionOrNull()
        // The session error may come as the thrown exception itself or as its cause, and either is
        // accepted.
        assertTrue(session?.cause is com.elvivik.socialcloud.sdk.core.session.SessionError || session is com.elvivik.socialcloud.sdk.core.session.SessionError)
        // Setup with a key the backend does not know; the following login must fail with the
        // unauthorized code.
        AmityCoreClient.setup(RuntimeEnvironment.getApplication(), "wrong-key", AmityEndpoint(backend.url, backend.url, "127.0.0.1"))
        val login = runCatching { AmityCoreClient.login(backend.newId("user")).blockingAwait() }.exceptionOrNull()
        assertEquals(AmityError.UNAUTHORIZED_ERROR.code, AmityException.fromThrowable(login!!.cause ?: login).code)
    }

    @Test
    fun refusedRenewalEndsSession() {
        shortLogin(object : SessionHandler {
            override fun sessionWillRenewAccessToken(renewal: AccessTokenRenewal) {
                // Banning the user before renewing makes the backend refuse the renewal, which
                // must end the session.
                backend.users[me]!!.addProperty("isGlobalBan", true)
                renewal.renew()
            }
        })
        // takeIf yields null for any other outcome, success included, and the loop keeps trying
        // until a "Terminated" error comes.
        val error = eventually { runCatching { UserRepository().fetchAndSave(me).blockingAwait() }.exceptionOrNull()?.takeIf { "Terminated" in it.toString() } }
        assertTrue("$error", "Terminated" in error.toString())
        // The refused renewal issued no second token.
        assertEquals(1, backend.tokens.values.count { it.userId == me })
        assertTrue(undeliveredErrors().none { it is AmityException })
    }
}
