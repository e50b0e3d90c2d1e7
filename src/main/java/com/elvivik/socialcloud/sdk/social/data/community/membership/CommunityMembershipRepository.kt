/*
 * Runs community membership actions and queries. Each write sends a request through
 * CommunityMembershipRemoteDataStore, then persists the returned result with
 * CommunityQueryPersister, and completes only after that persist step. Single-member reads come
 * from CommunityMembershipLocalDataStore and are mapped to AmityCommunityMember by
 * CommunityMembershipModelMapper. Paged queries combine a local paging source with a mediator
 * built from the same query arguments, and the Paging stream is turned into an RxJava 3 Flowable.
 * New data-store, persister and mapper instances are created on every call, so the repository
 * keeps no state of its own.
 */
package com.elvivik.socialcloud.sdk.social.data.community.membership

import androidx.paging.PagingConfig
import androidx.paging.PagingData

import co.amity.rxbridge.toRx3

import com.elvivik.socialcloud.sdk.api.social.member.query.AmityCommunityMembershipSortOption
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import com.elvivik.socialcloud.sdk.model.social.member.AmityCommunityMember
import com.elvivik.socialcloud.sdk.model.social.member.AmityCommunityMembership
import com.elvivik.socialcloud.sdk.model.social.member.AmityCommunityMembershipFilter
import com.elvivik.socialcloud.sdk.social.data.community.CommunityQueryPersister
import com.elvivik.socialcloud.sdk.social.data.community.membership.paging.CommunityMemberQueryMediator
import com.elvivik.socialcloud.sdk.social.data.community.membership.paging.CommunityMemberSearchMediator
import com.syvavia.ekosdk.EkoObjectRepository
import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagerCreator

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable

class CommunityMembershipRepository : EkoObjectRepository() {

    /**
     * The same remote-then-persist pattern is used by every write method below.
     */
    fun addUsers(communityId: String, userIds: List<String>): Completable {
        // If the remote call fails, the error reaches the caller and nothing is persisted.
        return CommunityMembershipRemoteDataStore().addUsers(communityId, userIds)
            .flatMapCompletable {
                CommunityQueryPersister().persist(it)
            }
    }

    fun removeUsers(communityId: String, userIds: List<String>): Completable {
        return CommunityMembershipRemoteDataStore().removeUsers(communityId, userIds)
            .flatMapCompletable {
                CommunityQueryPersister().persist(it)
            }
    }

    fun addRoles(communityId: String, roles: List<String>, userIds: List<String>): Completable {
        return CommunityMembershipRemoteDataStore().addRoles(communityId, roles, userIds)
            .flatMapCompletable {
                CommunityQueryPersister().persist(it)
            }
    }

    fun removeRoles(communityId: String, roles: List<String>, userIds: List<String>): Completable {
        return CommunityMembershipRemoteDataStore().removeRoles(communityId, roles, userIds)
            .flatMapCompletable {
                CommunityQueryPersister().persist(it)
            }
    }

    fun banUsers(communityId: String, userIds: List<String>): Completable {
        return CommunityMembershipRemoteDataStore().banUsers(communityId, userIds)
            .flatMapCompletable {
                CommunityQueryPersister().persist(it)
            }
    }

    fun unbanUsers(communityId: String, userIds: List<String>): Completable {
        return CommunityMembershipRemoteDataStore().unbanUsers(communityId, userIds)
            .flatMapCompletable {
                CommunityQueryPersister().persist(it)
            }
    }

    /**
     * Reads only local storage with no remote request, and returns null when no membership entity
     * is stored for this community and user.
     */
    fun getMembership(communityId: String, userId: String): AmityCommunityMember? {
        return CommunityMembershipLocalDataStore().getMembership(communityId, userId)?.let { communityMembershipEntity ->
            CommunityMembershipModelMapper().map(communityMembershipEntity)
        }
    }

    fun searchCommunityMembershipPagingData(communityId: String, roles: AmityRoles, communityMembership: List<AmityCommunityMembership>?, keyword: String): Flowable<PagingData<AmityCommunityMember>> {
        // The mediator and the paging source factory get the same communityId, roles, membership
        // list and keyword, so the pages read locally match the query the mediator handles.
        val pageKeyedRemoteMediator = CommunityMemberSearchMediator(communityId, roles, communityMembership, keyword)
        return DynamicQueryStreamPagerCreator(
            pagingConfig = PagingConfig(
                pageSize = getDefaultPageSize(),
                enablePlaceholders = false
            ),
            pagingSourceFactory = {
                CommunityMembershipLocalDataStore().getMemberSearchPagingSource(communityId, roles, communityMembership, keyword)
            },
            dynamicQueryStreamMediator = pageKeyedRemoteMediator,
            modelMapper = CommunityMembershipModelMapper()
        ).create().toRx3()
    }

    fun getCommunityMembershipPagingData(communityId: String, roles: AmityRoles, filters: AmityCommunityMembershipFilter, sortBy: AmityCommunityMembershipSortOption): Flowable<PagingData<AmityCommunityMember>> {
        // Converts each membership value in the filter with AmityCommunityMembership.enumOf. The
        // one resulting list feeds both the paging source and the mediator.
        val membershipFilters = filters.memberships.map { AmityCommunityMembership.enumOf(it) }
        return DynamicQueryStreamPagerCreator(
            pagingConfig = PagingConfig(
                pageSize = getDefaultPageSize(),
                enablePlaceholders = false
            ),
            pagingSourceFactory = {
                CommunityMembershipLocalDataStore().getMemberQueryPagingSource(communityId, roles, membershipFilters, sortBy)
            },
            dynamicQueryStreamMediator = CommunityMemberQueryMediator(communityId, roles, membershipFilters, sortBy),
            modelMapper = CommunityMembershipModelMapper()
        ).create().toRx3()
    }

    fun getLatestCommunityMember(
        communityId: String,
        roles: AmityRoles,
        memberships: List<AmityCommunityMembership>,
        dynamicQueryStreamKeyCreator: DynamicQueryStreamKeyCreator,
        nonce: Int
    ): Flowable<AmityCommunityMember> {
        // The local store takes memberships before roles, which is the reverse of this method's
        // parameter order. The key creator and nonce are passed on unchanged.
        return CommunityMembershipLocalDataStore().getLatestCommunityMember(
            communityId, memberships, roles, dynamicQueryStreamKeyCreator, nonce
        ).map { entity ->
            CommunityMembershipModelMapper().map(entity)
        }
    }

    /**
     * Both pagers load 15 items per page without placeholders.
     */
    private fun getDefaultPageSize() = 15
}
