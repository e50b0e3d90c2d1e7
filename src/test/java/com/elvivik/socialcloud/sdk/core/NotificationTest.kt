/*
 * Checks notification settings at user, community and channel level, plus device push registration
 * and access token creation. Each settings test saves through a repository and reads back through
 * a new repository instance. Each value is set opposite to its group switch, so the switch and the
 * per-item value must be stored apart. The push test watches the fake backend's pushTokens map,
 * keyed by device id, and the token tests read the backend's token table.
 */
package com.elvivik.socialcloud.sdk.core

import com.elvivik.socialcloud.sdk.SdkTest
import com.elvivik.socialcloud.sdk.api.chat.AmityChatClient
import com.elvivik.socialcloud.sdk.api.core.endpoint.AmityEndpoint
import com.elvivik.socialcloud.sdk.core.data.auth.TokenRepository
import com.elvivik.socialcloud.sdk.core.data.notification.community.CommunityNotificationRepository
import com.elvivik.socialcloud.sdk.core.data.notification.device.DeviceNotificationLocalDataStore
import com.elvivik.socialcloud.sdk.core.data.notification.user.UserNotificationRepository
import com.elvivik.socialcloud.sdk.model.core.notification.AmityUserNotificationModule
import com.elvivik.socialcloud.sdk.model.social.notification.AmityCommunityNotificationEvent
import com.elvivik.socialcloud.sdk.push.EkoPushContractWrapper
import com.elvivik.socialcloud.sdk.social.data.community.CommunityRepository
import com.syvavia.ekosdk.internal.data.EkoDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class NotificationTest : SdkTest() {

    @Test
    fun notify1_userSettings() {
        // Takes whichever module comes first, so the test does not hang on a particular module. It
        // disables that module while turning the whole setting on.
        val chat = AmityUserNotificationModule.values().first()
        UserNotificationRepository().saveNotificationSettings(true, listOf(AmityUserNotificationModule.MODIFIER(chat, false))).blockingAwait()
        val settings = UserNotificationRepository().getNotificationSettings().blockingGet()
        assertTrue(settings.isEnabled)
        assertEquals(false, settings.modules[chat])
    }

    @Test
    fun notify2_communitySettings() {
        // A new community made by the current user gives the settings a target.
        val id = CommunityRepository().createCommunity("club", null, null, true, null, null, null, false, false).blockingGet().communityId
        val event = AmityCommunityNotificationEvent.values().first()
        // The whole setting is off while one event is on, so a read-back that shared one flag
        // could not pass both checks.
        CommunityNotificationRepository().saveNotificationSettings(id, false, listOf(AmityCommunityNotificationEvent.MODIFIER(event, true))).blockingAwait()
        val settings = CommunityNotificationRepository().getNotificationSettings(id).blockingGet()
        assertFalse(settings.isEnabled)
        assertEquals(true, settings.events[event])
    }

    @Test
    fun notify3_channelSetting() {
        val repository = AmityChatClient.newChannelRepository()
        val id = repository.createChannel("team").community().build().create().blockingGet().channelId
        repository.notification(id).setEnabled(false).blockingAwait()
        assertFalse(repository.notification(id).getSettings().blockingGet().isEnabled)
    }

    @Test
    fun notify4_registerDeviceForPush() {
        // The backend stores push registrations under this device id of the current account.
        val deviceId = EkoDatabase.get().accountDao().getCurrentAccountNow()!!.deviceId
        // The token is stored first, and the backend is then expected to hold exactly this value
        // for the device.
        EkoPushContractWrapper.contract.insertFcmToken("fcm-$me").blockingAwait()
        DeviceNotificationLocalDataStore().register().blockingAwait()
        // Polled, as the backend record may appear only after register has completed.
        assertEquals("fcm-$me", eventually { backend.other.pushTokens[deviceId] }["token"].asString)
        DeviceNotificationLocalDataStore().unregisterAll().blockingAwait()
        // After unregisterAll, the device's entry must disappear from the backend.
        eventually { backend.other.pushTokens[deviceId] == null }
    }

    @Test
    fun notify5_createTokenWithoutSession() {
        // Creates a token from only the endpoint, API key and a user id, with no current session;
        // the backend maps each access token to its user.
        val token = TokenRepository().createToken(AmityEndpoint(backend.url, backend.url, "127.0.0.1"), backend.apiKey, "guest").blockingGet()
        assertEquals("guest", backend.tokens[token.accessToken]?.userId)
    }

    @Test
    fun tokenWithWrongApiKeyIsRefused() {
        // awaitDone caps the wait at 10 seconds, and assertError { true } accepts any error, so
        // the test only requires that creation fails.
        val result = TokenRepository().createToken(AmityEndpoint(backend.url, backend.url, "127.0.0.1"), "wrong-key", "guest").test().awaitDone(10, java.util.concurrent.TimeUnit.SECONDS)
        result.assertError { true }
    }
}
