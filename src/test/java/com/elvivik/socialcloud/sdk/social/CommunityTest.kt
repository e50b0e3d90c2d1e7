/*
 * Tests community creation, update, join, leave, delete, queries, categories, membership, roles
 * and bans. Before each test a second user, bob, is created on the backend with display name
 * "Bobby". Communities are made in two ways. create() goes through the SDK as `me`, who becomes a
 * joined member, and byBob() writes straight to the backend as bob, so `me` is not a member. Many
 * assertions read results back through the SDK repositories, while the delete and member-count
 * checks read the backend's stored JSON directly.
 */
package com.elvivik.socialcloud.sdk.social

import com.elvivik.socialcloud.sdk.SdkTest
import com.elvivik.socialcloud.sdk.api.social.category.query.AmityCommunityCategorySortOption
import com.elvivik.socialcloud.sdk.api.social.community.query.AmityCommunitySortOption
import com.elvivik.socialcloud.sdk.api.social.member.query.AmityCommunityMembershipSortOption
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunityFilter
import com.elvivik.socialcloud.sdk.model.social.feed.AmityFeedType
import com.elvivik.socialcloud.sdk.model.social.member.AmityCommunityMembership
import com.elvivik.socialcloud.sdk.model.social.member.AmityCommunityMembershipFilter
import com.elvivik.socialcloud.sdk.social.data.community.CommunityRepository
import com.elvivik.socialcloud.sdk.social.data.community.membership.CommunityMembershipRepository
import com.elvivik.socialcloud.sdk.social.domain.category.query.QueryCommunityCategoryListPagingDataUseCase
import com.elvivik.socialcloud.sdk.social.domain.community.CommunityQueryUseCase
import com.elvivik.socialcloud.sdk.social.domain.community.CreateCommunityUseCase
import com.elvivik.socialcloud.sdk.social.domain.community.JoinCommunityUseCase
import com.elvivik.socialcloud.sdk.social.domain.community.LeaveCommunityUseCase
import com.elvivik.socialcloud.sdk.social.domain.community.RecommendedCommunityQueryUseCase
import com.elvivik.socialcloud.sdk.social.domain.community.TrendingCommunityQueryUseCase
import com.elvivik.socialcloud.sdk.social.domain.community.UpdateCommunityUseCase
import com.elvivik.socialcloud.sdk.social.domain.community.member.CommunityMembershipPagingDataUseCase
import com.elvivik.socialcloud.sdk.social.domain.community.member.SearchCommunityMembershipPagingSourceUseCase
import com.elvivik.socialcloud.sdk.social.domain.community.moderation.BanUsersCommunityUseCase
import com.elvivik.socialcloud.sdk.social.domain.community.moderation.UnBanUsersCommunityUseCase
import com.elvivik.socialcloud.sdk.social.domain.post.create.TextPostCreateUseCase
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class CommunityTest : SdkTest() {

    /**
     * Replaced before every test, so no membership or ban carries over between tests.
     */
    private lateinit var bob: String

    @Before
    fun bob() {
        bob = backend.newId("bob")
        backend.user(bob, "Bobby")
    }

    /**
     * Creates a community through the SDK as `me` and blocks until it is returned. Ids in userIds
     * become initial members in addition to the creator.
     */
    private fun create(name: String = "club", categoryIds: List<String>? = null, userIds: List<String>? = null) =
        CreateCommunityUseCase().execute(name, "about", categoryIds, true, null, userIds, null, false, false).blockingGet()

    /**
     * Returns only the new community's id. Because the SDK did not create it, nothing about it is
     * cached until queried.
     */
    private fun byBob(name: String) = backend.social.createCommunityAs(bob, name)

    @Test
    fun comm1_createCommunity() {
        val community = create()
        assertEquals("club", community.displayName)
        // The creator is joined at once and is recorded as the community's user.
        assertTrue(community.isJoined)
        assertEquals(me, community.user?.userId)
    }

    @Test
    fun comm2_updateCommunity() {
        val id = create().communityId
        val community = UpdateCommunityUseCase().execute(id, "renamed", null, null, null, null, null, null, null).blockingGet()
        assertEquals("renamed", community.displayName)
    }

    @Test
    fun comm3_joinCommunity() {
        val id = byBob("open")
        JoinCommunityUseCase().execute(id).blockingAwait()
        assertTrue(CommunityRepository().getCommunity(id).await().isJoined)
    }

    @Test
    fun comm4_leaveCommunity() {
        val id = create().communityId
        LeaveCommunityUseCase().execute(id).blockingAwait()
        // The predicate waits for an emission with isJoined false, since an earlier value may
        // still show the community as joined.
        assertFalse(CommunityRepository().getCommunity(id).await { !it.isJoined }.isJoined)
    }

    @Test
    fun comm5_getCommunityWithPostCount() {
        val id = create().communityId
        TextPostCreateUseCase().execute("community", id, "hi", null, null).blockingGet()
        // Both the community's postsCount and the PUBLISHED post count are 1 right after the post
        // is created, so the post lands in the published feed.
        assertEquals(1, CommunityRepository().getCommunity(id).await().postsCount)
        assertEquals(1, CommunityRepository().getPostCount(id, AmityFeedType.PUBLISHED).await())
    }

    @Test
    fun comm6_deleteCommunity() {
        val id = create().communityId
        CommunityRepository().deleteCommunity(id).blockingAwait()
        // Deletion is checked on the backend record, where it appears as an isDeleted flag rather
        // than removal.
        assertTrue(backend.social.communities[id]!!["isDeleted"].asBoolean)
    }

    @Test
    fun comm7_queryCommunities() {
        val category = backend.social.addCategory("sport")
        create("football", listOf(category))
        create("chess")
        // The keyword "ball" matches "football", and "chess" has no category, so only one
        // community comes back.
        val found = CommunityQueryUseCase().execute("ball", category, AmityCommunityFilter.MEMBER, AmityCommunitySortOption.DISPLAY_NAME, false).items()
        assertEquals(listOf("football"), found.map { it.displayName })
        // Bob's two communities are tagged with the category directly in backend data. The ALL
        // filter then includes communities `me` has not joined, and DISPLAY_NAME sorting puts the
        // three in alphabetical order.
        listOf("rugby", "tennis").forEach { backend.social.community(byBob(it)).add("categoryIds", JsonArray().apply { add(category) }) }
        val all = CommunityQueryUseCase().execute("", category, AmityCommunityFilter.ALL, AmityCommunitySortOption.DISPLAY_NAME, false).items()
        assertEquals(listOf("football", "rugby", "tennis"), all.map { it.displayName })
    }

    @Test
    fun comm8_recommendedCommunities() {
        val id = byBob("suggested")
        assertTrue(RecommendedCommunityQueryUseCase().execute().await().any { it.communityId == id })
    }

    @Test
    fun comm9_trendingCommunities() {
        // Nine fans plus the creator give "busy" 10 members, the same counting as in cmmem1 where
        // creator plus bob is 2. That makes it first in trending, and the next assertion checks
        // that the whole list is ordered by membersCount, largest first.
        val crowd = (1..9).map { backend.user(backend.newId("fan"))["userId"].asString }
        val id = create("busy", userIds = crowd).communityId
        val trending = TrendingCommunityQueryUseCase().execute().await()
        assertEquals(id, trending.first().communityId)
        assertEquals(trending.map { it.membersCount }.sortedDescending(), trending.map { it.membersCount })
    }

    @Test
    fun comm10_pageCategories() {
        backend.social.addCategory("zz-last")
        // LAST_CREATED puts the newest category first, so the one just added leads the page.
        val categories = QueryCommunityCategoryListPagingDataUseCase().execute(AmityCommunityCategorySortOption.LAST_CREATED, false).items()
        assertEquals("zz-last", categories.first().name)
    }

    @Test
    fun cmmem1_addAndRemoveMembers() {
        val id = create().communityId
        CommunityMembershipRepository().addUsers(id, listOf(bob)).blockingAwait()
        // Counts are read from the backend record: the creator plus bob is 2, and removing bob
        // leaves 1.
        assertEquals(2, backend.social.communities[id]!!["membersCount"].asInt)
        CommunityMembershipRepository().removeUsers(id, listOf(bob)).blockingAwait()
        assertEquals(1, backend.social.communities[id]!!["membersCount"].asInt)
    }

    @Test
    fun cmmem2_addAndRemoveRoles() {
        val id = create(userIds = listOf(bob)).communityId
        CommunityMembershipRepository().addRoles(id, listOf("editor"), listOf(bob)).blockingAwait()
        // The membership is read locally after the call, so it must already reflect the role
        // change.
        assertEquals(listOf("editor"), CommunityMembershipRepository().getMembership(id, bob)?.roles?.toList())
        CommunityMembershipRepository().removeRoles(id, listOf("editor"), listOf(bob)).blockingAwait()
        assertTrue(CommunityMembershipRepository().getMembership(id, bob)!!.roles.isEmpty())
    }

    @Test
    fun cmmem3_banAndUnban() {
        val id = create(userIds = listOf(bob)).communityId
        BanUsersCommunityUseCase().execute(id, listOf(bob)).blockingAwait()
        assertTrue(CommunityMembershipRepository().getMembership(id, bob)!!.isBanned)
        UnBanUsersCommunityUseCase().execute(id, listOf(bob)).blockingAwait()
        assertFalse(CommunityMembershipRepository().getMembership(id, bob)!!.isBanned)
    }

    @Test
    fun cmmem4_pageMembers() {
        val id = create(userIds = listOf(bob)).communityId
        // FIRST_CREATED lists the creator before bob, who joined when the community was created.
        val members = CommunityMembershipPagingDataUseCase().execute(id, AmityRoles(), AmityCommunityMembershipFilter.MEMBER, AmityCommunityMembershipSortOption.FIRST_CREATED).items(2)
        assertEquals(listOf(me, bob), members.map { it.userId })
    }

    @Test
    fun cmmem5_searchMembers() {
        val id = create(userIds = listOf(bob)).communityId
        // Only bob is expected for the keyword "bobb", so `me` must not match it.
        val found = SearchCommunityMembershipPagingSourceUseCase().execute(id, AmityRoles(), listOf(AmityCommunityMembership.MEMBER), "bobb").items()
        assertEquals(listOf(bob), found.map { it.userId })
    }

    @Test
    fun cmmem6_myMembership() {
        val id = create().communityId
        // The creator receives the community-moderator role and no other.
        assertEquals(listOf("community-moderator"), CommunityMembershipRepository().getMembership(id, me)?.roles?.toList())
    }

    @Test
    fun queryRules_filterSortAndDeleted() {
        // The tag is built from the user id, so the keyword queries below see only this test's
        // communities.
        val tag = "q$me"
        create("$tag beta")
        create("$tag alpha")
        val bobs = byBob("$tag gamma")
        // Asks for exactly the number of items expected: 1 for NOT_MEMBER (gamma) and 2 otherwise
        // (alpha and beta).
        fun names(filter: AmityCommunityFilter, sort: AmityCommunitySortOption) =
            CommunityQueryUseCase().execute(tag, "", filter, sort, false).items(if (filter == AmityCommunityFilter.NOT_MEMBER) 1 else 2).map { it.displayName }
        assertEquals(listOf("$tag alpha", "$tag beta"), names(AmityCommunityFilter.MEMBER, AmityCommunitySortOption.DISPLAY_NAME))
        // Alpha was created after beta, so LAST_CREATED (newest first) gives the same order as
        // sorting by name.
        assertEquals(listOf("$tag alpha", "$tag beta"), names(AmityCommunityFilter.MEMBER, AmityCommunitySortOption.LAST_CREATED))
        assertEquals(listOf("$tag gamma"), names(AmityCommunityFilter.NOT_MEMBER, AmityCommunitySortOption.DISPLAY_NAME))
        // After `me` joins gamma, it is marked deleted on the backend. The ALL query must then
        // still leave it out, so deleted communities are excluded even when joined.
        JoinCommunityUseCase().execute(bobs).blockingAwait()
        backend.social.communities[bobs]!!.addProperty("isDeleted", true)
        assertEquals(listOf("$tag alpha", "$tag beta"), CommunityQueryUseCase().execute(tag, "", AmityCommunityFilter.ALL, AmityCommunitySortOption.DISPLAY_NAME, false).items(2).map { it.displayName })
    }

    @Test
    fun memberRules_bannedListedOnlyAsBanned() {
        val id = create(userIds = listOf(bob)).communityId
        // After the ban, bob appears only under the BANNED filter, and the MEMBER filter lists the
        // creator alone.
        BanUsersCommunityUseCase().execute(id, listOf(bob)).blockingAwait()
        val banned = CommunityMembershipPagingDataUseCase().execute(id, AmityRoles(), AmityCommunityMembershipFilter.BANNED, AmityCommunityMembershipSortOption.FIRST_CREATED).items()
        val members = CommunityMembershipPagingDataUseCase().execute(id, AmityRoles(), AmityCommunityMembershipFilter.MEMBER, AmityCommunityMembershipSortOption.FIRST_CREATED).items()
        assertEquals(listOf(bob), banned.map { it.userId })
        assertEquals(listOf(me), members.map { it.userId })
    }
}
