/*
 * Wraps the channel membership endpoints in RxJava types. Each method gets the
 * ChannelMembershipApi service from AmityHttpClient as a Single and flatMaps it into one endpoint
 * call, so that call runs only after the service is emitted. No state is shared between calls. The
 * member, role and ban methods emit the server's ChannelMembershipQueryDto; the two mute methods
 * return a Completable that carries no payload.
 */
package com.elvivik.socialcloud.sdk.chat.data.channel.membership

import com.elvivik.socialcloud.sdk.infra.retrofit.request.QueryOptionsRequestParams
import com.syvavia.ekosdk.internal.api.AmityHttpClient
import com.syvavia.ekosdk.internal.api.dto.ChannelMembershipQueryDto
import com.syvavia.ekosdk.internal.api.socket.request.ChannelAddRoleRequest
import com.syvavia.ekosdk.internal.api.socket.request.ChannelAddUsersRequest
import com.syvavia.ekosdk.internal.api.socket.request.ChannelBanUserRequest
import com.syvavia.ekosdk.internal.api.socket.request.ChannelRemoveRoleRequest
import com.syvavia.ekosdk.internal.api.socket.request.ChannelRemoveUsersRequest
import com.syvavia.ekosdk.internal.api.socket.request.ChannelSetMutedRequest
import com.syvavia.ekosdk.internal.api.socket.request.ChannelSetMutedUsersRequest
import com.syvavia.ekosdk.internal.api.socket.request.ChannelUnbanUserRequest
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import org.joda.time.Duration

/**
 * Holds no fields, so one instance can serve any number of concurrent callers.
 */
internal class ChannelMembershipRemoteDataStore {

    /**
     * Empty role or membership lists are sent as null, the same as passing no filter: roles =
     * emptyList() becomes null, while listOf("moderator") is passed unchanged. Paging uses
     * options.limit, and options.token is sent as the page argument, so the next page's token must
     * be passed back in to continue.
     */
    fun queryChannelMembers(
            channelId: String,
            keyword: String? = null,
            roles: List<String>? = null,
            memberships: List<String>? = null,
            sortBy: String? = null,
            options: QueryOptionsRequestParams
    ): Single<ChannelMembershipQueryDto> {
        return AmityHttpClient.get(ChannelMembershipApi::class)
                .flatMap {
                    it.queryChannelUsers(
                            channelId = channelId,
                            search = keyword,
                            filterRoleNames = roles?.takeIf { roleList -> roleList.isNotEmpty() },
                            filterMemberships = memberships?.takeIf { membershipList -> membershipList.isNotEmpty() },
                            sortBy = sortBy,
                            limit = options.limit,
                            page = options.token
                    )
                }
    }

    /**
     * channelId goes both as the path argument and inside the request body.
     */
    fun addChannelMembers(
            channelId: String,
            userIds: List<String>
    ): Single<ChannelMembershipQueryDto> {
        return AmityHttpClient.get(ChannelMembershipApi::class)
                .flatMap {
                    it.addChannelUsers(
                            channelId,
                            ChannelAddUsersRequest(channelId, userIds)
                    )
                }
    }

    /**
     * Mirrors addChannelMembers, sending channelId in both places, and emits the membership
     * payload the server returns.
     */
    fun removeChannelMembers(
            channelId: String,
            userIds: List<String>
    ): Single<ChannelMembershipQueryDto> {
        return AmityHttpClient.get(ChannelMembershipApi::class)
                .flatMap {
                    it.deleteChannelUsers(
                            channelId,
                            ChannelRemoveUsersRequest(channelId, userIds)
                    )
                }
    }

    fun assignChannelRole(
            channelId: String,
            role: String,
            userIds: List<String>
    ): Single<ChannelMembershipQueryDto> {
        // The request is built when this method is called, before the service Single is
        // subscribed; only the endpoint call waits for subscription.
        val request = ChannelAddRoleRequest(channelId, role, userIds)
        return AmityHttpClient.get(ChannelMembershipApi::class)
                .flatMap {
                    it.assignChannelRole(channelId, request)
                }
    }

    fun unassignChannelRole(
            channelId: String,
            role: String,
            userIds: List<String>
    ): Single<ChannelMembershipQueryDto> {
        val request = ChannelRemoveRoleRequest(channelId, role, userIds)
        return AmityHttpClient.get(ChannelMembershipApi::class)
                .flatMap {
                    it.unassignChannelRole(channelId, request)
                }
    }

    /**
     * Unlike the unban request, the ban request body holds only the user ids, so the channel is
     * identified by the path argument alone.
     */
    fun banChannelMembers(
            channelId: String,
            userIds: List<String>
    ): Single<ChannelMembershipQueryDto> {
        val request = ChannelBanUserRequest(userIds)
        return AmityHttpClient.get(ChannelMembershipApi::class)
                .flatMap {
                    it.banChannelUsers(channelId, request)
                }
    }

    fun unbanChannelMembers(
            channelId: String,
            userIds: List<String>
    ): Single<ChannelMembershipQueryDto> {
        // Unlike the ban request, this body carries channelId as well as the path argument.
        val request = ChannelUnbanUserRequest(channelId, userIds)
        return AmityHttpClient.get(ChannelMembershipApi::class)
                .flatMap {
                    it.unbanChannelUsers(channelId, request)
                }
    }

    fun muteChannel(
            channelId: String,
            timeout: Duration
    ): Completable {
        // The Joda Duration is sent as milliseconds: Duration.standardMinutes(5) becomes 300000.
        val request = ChannelSetMutedRequest(channelId, timeout.millis)
        return AmityHttpClient.get(ChannelMembershipApi::class)
                .flatMapCompletable {
                    it.muteChannel(channelId, request)
                }
    }

    fun muteChannelMembers(
            channelId: String,
            timeout: Duration,
            userIds: List<String>
    ): Completable {
        // A single muteDuration, in milliseconds, applies to every id in userIds.
        val request = ChannelSetMutedUsersRequest(
                channelId = channelId,
                muteDuration = timeout.millis,
                userIds = userIds
        )
        return AmityHttpClient.get(ChannelMembershipApi::class)
                .flatMapCompletable {
                    it.muteChannelUser(channelId, request)
                }
    }

}
