/*
 * Checks the permission validators at global, channel and community scope, the content check
 * settings, and the local tombstone store. The current user creates the channel and community
 * itself, and the tests expect it to hold moderation permissions there that it lacks globally. The
 * content check test reads the video rules the fake backend serves for posts and messages.
 */
package com.elvivik.socialcloud.sdk.core

import com.elvivik.socialcloud.sdk.SdkTest
import com.elvivik.socialcloud.sdk.api.chat.AmityChatClient
import com.elvivik.socialcloud.sdk.core.data.tombstone.TombstoneLocalDataStore
import com.elvivik.socialcloud.sdk.core.data.tombstone.TombstoneRepository
import com.elvivik.socialcloud.sdk.model.core.content.AmityContentFeedType
import com.elvivik.socialcloud.sdk.model.core.error.AmityError
import com.elvivik.socialcloud.sdk.model.core.permission.AmityPermission
import com.elvivik.socialcloud.sdk.social.data.community.CommunityRepository
import com.syvavia.ekosdk.internal.TombstoneModelType
import com.syvavia.ekosdk.internal.usecase.content.GetContentCheckUseCase
import com.syvavia.ekosdk.internal.usecase.permission.ChannelPermissionValidatorUseCase
import com.syvavia.ekosdk.internal.usecase.permission.CommunityPermissionValidatorUseCase
import com.syvavia.ekosdk.internal.usecase.permission.GlobalPermissionValidatorUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class PermissionTest : SdkTest() {

    @Test
    fun perm1_checkPermissions() {
        // Globally the test user may edit users but not channels, which sets up the contrast with
        // the channel check below.
        assertTrue(GlobalPermissionValidatorUseCase().execute(AmityPermission.EDIT_USER).await())
        assertFalse(GlobalPermissionValidatorUseCase().execute(AmityPermission.EDIT_CHANNEL).await())
        val channelId = AmityChatClient.newChannelRepository().createChannel("team").community().build().create().blockingGet().channelId
        // EDIT_CHANNEL is refused globally yet granted in a channel this user just created.
        assertTrue(ChannelPermissionValidatorUseCase().execute(AmityPermission.EDIT_CHANNEL, channelId).await())
        val communityId = CommunityRepository().createCommunity("club", null, null, true, null, null, null, false, false).blockingGet().communityId
        assertTrue(CommunityPermissionValidatorUseCase().execute(AmityPermission.REVIEW_COMMUNITY_POST, communityId).await())
    }

    @Test
    fun perm2_contentCheck() {
        // Posts allow video while messages do not; the test asserts both values as served.
        val check = GetContentCheckUseCase().execute().blockingGet()
        assertEquals(AmityContentFeedType.POST, check.post()?.feedType)
        assertEquals(true, check.post()?.video?.allowed)
        assertEquals(false, check.message()?.video?.allowed)
    }

    @Test
    fun perm3_tombstones() {
        // Nothing is stored for this id and type before the save, so the later read proves
        // saveTombstone wrote the entry.
        assertNull(TombstoneLocalDataStore().getTombstone("gone", TombstoneModelType.POST))
        TombstoneRepository().saveTombstone("gone", TombstoneModelType.POST, AmityError.ITEM_NOT_FOUND).blockingAwait()
        // The stored entry keeps the error's numeric code.
        assertEquals(AmityError.ITEM_NOT_FOUND.code, TombstoneLocalDataStore().getTombstone("gone", TombstoneModelType.POST)?.errorCode)
    }
}
