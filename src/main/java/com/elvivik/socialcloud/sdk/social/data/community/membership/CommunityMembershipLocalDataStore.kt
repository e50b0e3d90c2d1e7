/*
 * Reads and writes community memberships in the local UserDatabase. Saving communities seeds a
 * placeholder membership for the current user, and saving memberships stores API results. Reads
 * come in three forms: a blocking single-row lookup, Paging sources for listing and search, and a
 * Flowable for the newest matching member. The Completable-returning methods are lazy, so no
 * database work happens until a caller subscribes.
 */
package com.elvivik.socialcloud.sdk.social.data.community.membership

import androidx.paging.PagingSource
import com.elvivik.socialcloud.sdk.api.core.AmityCoreClient
import com.elvivik.socialcloud.sdk.api.social.member.query.AmityCommunityMembershipSortOption
import com.elvivik.socialcloud.sdk.model.chat.member.AmityMembershipType
import com.elvivik.socialcloud.sdk.model.core.permission.AmityPermissions
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import com.elvivik.socialcloud.sdk.model.social.member.AmityCommunityMembership
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.entity.CommunityEntity
import com.syvavia.ekosdk.internal.entity.CommunityMembershipEntity
import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.joda.time.DateTime

internal class CommunityMembershipLocalDataStore {

    /**
     * For each community, a row is inserted only when none exists yet for that community and the
     * current user, so existing rows are never overwritten. Membership is MEMBER only when
     * isJoined is exactly true; false or null gives NONE. Roles and permissions start empty.
     */
    fun saveCommunities(communities: List<CommunityEntity>): Completable {
        return Completable.fromAction {
            communities.forEach { community ->
                val dao = UserDatabase.get().communityMembershipDao()
                // Insert a default membership for the current user when none is stored yet
                if (dao.getByCommunityIdAndUserIdNow(community.communityId, AmityCoreClient.getUserId()) == null) {
                    val newMembership = CommunityMembershipEntity().apply {
                        communityId = community.communityId
                        userId = AmityCoreClient.getUserId()
                        roles = AmityRoles()
                        permissions = AmityPermissions()
                        communityMembership = if (community.isJoined == true) {
                            AmityMembershipType.MEMBER.apiKey
                        } else {
                            AmityMembershipType.NONE.apiKey
                        }
                        // createdAt and updatedAt each call DateTime.now() separately, so the two
                        // can differ slightly.
                        createdAt = DateTime.now()
                        updatedAt = DateTime.now()
                    }
                    dao.insert(newMembership)
                }
            }
        }
    }

    /**
     * The list is passed to the DAO's save as given, and only when the Completable is subscribed.
     */
    fun saveMemberships(memberships: List<CommunityMembershipEntity>): Completable {
        return Completable.fromAction {
            UserDatabase.get().communityMembershipDao().save(memberships)
        }
    }

    /**
     * This blocks the calling thread until the lookup on the io scheduler finishes. It returns
     * null when no row matches, and blockingAwait rethrows any error from the DAO.
     */
    fun getMembership(communityId: String, userId: String): CommunityMembershipEntity? {
        var communityMembership: CommunityMembershipEntity? = null
        Completable.fromCallable {
            val dao = UserDatabase.get().communityMembershipDao()
            // The row is passed out through the captured variable, which is read only after
            // blockingAwait has returned.
            dao.getByCommunityIdAndUserIdNow(communityId, userId)?.let {
                communityMembership = it
            }
        }
            .subscribeOn(Schedulers.io())
            .blockingAwait()

        return communityMembership
    }

    /**
     * Roles, membership filters and the sort option pass unchanged to the paging DAO, which builds
     * the query and the page keys.
     */
    fun getMemberQueryPagingSource(
        communityId: String,
        roles: AmityRoles,
        filters: List<AmityCommunityMembership>,
        sortBy: AmityCommunityMembershipSortOption
    ): PagingSource<Int, CommunityMembershipEntity> {
        return UserDatabase.get().communityMembersPagingDao().queryCommunityMembership(
            communityId = communityId,
            roles = roles,
            membershipFilter = filters,
            sortBy = sortBy
        )
    }

    /**
     * Unlike the member query, this accepts null filters and an optional keyword, and forwards
     * both unchanged.
     */
    fun getMemberSearchPagingSource(
        communityId: String,
        roles: AmityRoles,
        filters: List<AmityCommunityMembership>?,
        keyword: String? = null
    ): PagingSource<Int, CommunityMembershipEntity> {
        return UserDatabase.get().communityMemberSearchPagingDao()
            .searchCommunityMembership(
                communityId = communityId,
                roles = roles,
                membershipFilter = filters,
                keyword = keyword
            )
    }

    fun getLatestCommunityMember(
        communityId: String,
        memberships: List<AmityCommunityMembership>,
        roles: AmityRoles,
        dynamicQueryStreamKeyCreator: DynamicQueryStreamKeyCreator,
        nonce: Int
    ): Flowable<CommunityMembershipEntity> {
        val dao = UserDatabase.get().communityMembershipDao()
        // Membership filters are sent as their value strings. The stream key map is reduced to its
        // hashCode, so creators with equal maps give the same Int. The nonce and the current time
        // are also passed through.
        return dao.getLatestCommunityMembership(
            communityId,
            memberships.map { it.value },
            roles,
            dynamicQueryStreamKeyCreator.toMap().hashCode(),
            nonce,
            DateTime.now()
        )
    }

    /**
     * This runs synchronously on the caller's thread, unlike the writes above, which are wrapped
     * in a Completable.
     */
    fun notifyUserUpdate(userId: String) {
        UserDatabase.get().communityMembershipDao().updateUser(userId)
    }

}
