/*
 * Sends community membership changes and member queries to the server over HTTP. Each method
 * builds a request body where one is needed, gets the CommunityMembershipApi service from
 * AmityHttpClient as a Single, and flatMaps into one endpoint call, so nothing is sent until the
 * returned Single is subscribed. The class keeps no state and needs no call order, and every
 * method returns the server's CommunityListQueryDto.
 */
package com.elvivik.socialcloud.sdk.social.data.community.membership

import com.elvivik.socialcloud.sdk.infra.retrofit.request.QueryOptionsRequestParams
import com.syvavia.ekosdk.internal.api.AmityHttpClient
import com.syvavia.ekosdk.internal.api.dto.CommunityListQueryDto
import com.syvavia.ekosdk.internal.api.socket.request.CommunityAddRolesRequest
import com.syvavia.ekosdk.internal.api.socket.request.CommunityAddUsersRequest
import com.syvavia.ekosdk.internal.api.socket.request.CommunityBanUsersRequest
import com.syvavia.ekosdk.internal.api.socket.request.CommunityRemoveRolesRequest
import com.syvavia.ekosdk.internal.api.socket.request.CommunityRemoveUsersRequest
import com.syvavia.ekosdk.internal.api.socket.request.CommunityUnBanUsersRequest
import io.reactivex.rxjava3.core.Single

internal class CommunityMembershipRemoteDataStore {

    /**
     * The communityId is passed twice: once as its own argument to the endpoint and once inside
     * the request body.
     */
    fun addUsers(communityId: String, userIds: List<String>): Single<CommunityListQueryDto> {
        val param = CommunityAddUsersRequest(communityId, userIds)
        // flatMap makes the endpoint call wait for the service lookup. If the lookup fails, that
        // error becomes the Single's error and no request is made.
        return AmityHttpClient.get(CommunityMembershipApi::class).flatMap {
            it.addCommunityUsers(communityId, param)
        }
    }

    fun removeUsers(communityId: String, userIds: List<String>): Single<CommunityListQueryDto> {
        val param = CommunityRemoveUsersRequest(communityId, userIds)
        return AmityHttpClient.get(CommunityMembershipApi::class).flatMap {
            it.deleteCommunityUsers(communityId, param)
        }
    }

    /**
     * One call sends every listed role for every listed user. Both lists are forwarded as given,
     * even when empty.
     */
    fun addRoles(communityId: String, roles: List<String>, userIds: List<String>): Single<CommunityListQueryDto> {
        val param = CommunityAddRolesRequest(communityId, roles, userIds)
        return AmityHttpClient.get(CommunityMembershipApi::class).flatMap {
            it.addCommunityRoles(communityId, param)
        }
    }

    fun removeRoles(communityId: String, roles: List<String>, userIds: List<String>): Single<CommunityListQueryDto> {
        val param = CommunityRemoveRolesRequest(communityId, roles, userIds)
        return AmityHttpClient.get(CommunityMembershipApi::class).flatMap {
            it.deleteCommunityRoles(communityId, param)
        }
    }

    fun banUsers(communityId: String, userIds: List<String>): Single<CommunityListQueryDto> {
        val param = CommunityBanUsersRequest(communityId, userIds)
        return AmityHttpClient.get(CommunityMembershipApi::class).flatMap {
            it.banCommunityUsers(communityId, param)
        }
    }

    fun unbanUsers(communityId: String, userIds: List<String>): Single<CommunityListQueryDto> {
        val param = CommunityUnBanUsersRequest(communityId, userIds)
        return AmityHttpClient.get(CommunityMembershipApi::class).flatMap {
            it.unbanCommunityUsers(communityId, param)
        }
    }

    /**
     * Paging comes from options, which supplies only the limit and token values.
     */
    fun queryCommunityUsers(
            communityId: String, memberships: List<String>? = null, roles: List<String>? = null,
            sortBy: String? = null, options: QueryOptionsRequestParams
    ): Single<CommunityListQueryDto> {
        // takeIf turns an empty roles list into null, so listOf() behaves like no role filter. An
        // empty memberships list is still sent as given.
        return AmityHttpClient.get(CommunityMembershipApi::class).flatMap {
            // keyword is left at the api's default
            it.queryCommunityUsers(
                    communityId = communityId,
                    roles = roles?.takeIf { it.isNotEmpty() },
                    memberships = memberships,
                    sortBy = sortBy,
                    limit = options.limit,
                    token = options.token
            )
        }
    }

    /**
     * Uses the same endpoint as queryCommunityUsers. It differs only in sending keyword and
     * omitting sortBy, and it applies the same empty-roles-to-null rule.
     */
    fun searchCommunityUsers(
        communityId: String,  keyword: String? = null, memberships: List<String>? = null,
        roles: List<String>? = null, options: QueryOptionsRequestParams
    ): Single<CommunityListQueryDto> {
        return AmityHttpClient.get(CommunityMembershipApi::class).flatMap {
            // sortBy is left at the api's default
            it.queryCommunityUsers(
                communityId = communityId,
                keyword = keyword,
                roles = roles?.takeIf { it.isNotEmpty() },
                memberships = memberships,
                limit = options.limit,
                token = options.token
            )
        }
    }
}
