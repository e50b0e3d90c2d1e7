/*
 * Manages channel memberships by combining a remote data store, a local store and a model mapper.
 * Changes such as add, remove, role, ban and unban go to the remote store, and the returned
 * ChannelMembershipQueryDto is then written locally through persistChannelMemberships. Reads come
 * from the local store and are mapped into AmityChannelMember models. The paged lists pair a
 * mediator, which fetches pages, with local paging sources built from the same filter arguments,
 * so both sides work on the same member set. Mute and unmute calls only reach the remote store.
 */
package com.elvivik.socialcloud.sdk.chat.data.channel.membership

import androidx.paging.PagingConfig
import androidx.paging.PagingData

import co.amity.rxbridge.toRx3

import com.elvivik.socialcloud.sdk.api.chat.member.query.AmityChannelMembershipSortOption
import com.elvivik.socialcloud.sdk.chat.data.channel.membership.paging.ChannelMemberSearchMediator
import com.elvivik.socialcloud.sdk.chat.data.channel.membership.paging.ChannelMembershipMediator
import com.elvivik.socialcloud.sdk.model.chat.member.AmityChannelMember
import com.elvivik.socialcloud.sdk.model.chat.member.AmityMembershipType
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import com.syvavia.ekosdk.EkoObjectRepository
import com.syvavia.ekosdk.internal.api.dto.ChannelMembershipQueryDto
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagerCreator

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

import org.joda.time.Duration

class ChannelMembershipRepository : EkoObjectRepository() {

    /**
     * A getter that returns 15 on every read; both pagers use it as the page size in their
     * PagingConfig.
     */
    private val defaultPageSize: Int
        get() = 15


    /**
     * Each row the local store emits is mapped to a model, so observers see every later local
     * change to this member.
     */
    fun observeChannelMember(channelId:String,userId:String):Flowable<AmityChannelMember>{
        return ChannelMembershipLocalDataStore().observeChannelMember(channelId,userId).map {
            ChannelMembershipModelMapper().map(it)
        }
    }

    /**
     * The Completable finishes only after the persisted response has been written; if the remote
     * call fails, nothing is persisted and the error reaches the subscriber.
     */
    fun addChannelMembers(channelId: String, userIds: List<String>): Completable {
        return ChannelMembershipRemoteDataStore()
            .addChannelMembers(channelId, userIds)
            .flatMapCompletable {
                persistChannelMemberships(it)
            }
    }

    fun removeChannelMembers(channelId: String, userIds: List<String>): Completable {
        return ChannelMembershipRemoteDataStore()
            .removeChannelMembers(channelId, userIds)
            .flatMapCompletable {
                persistChannelMemberships(it)
            }
    }

    /**
     * The mediator and the local source factory get the same channelId, memberships, isMuted,
     * roles and sortOption; if the two sets of filters differ, fetched pages would not match the
     * rows being shown. The factory lambda builds a new local paging source each time it runs, and
     * the pager is converted to an RxJava 3 Flowable.
     */
    fun getChannelMembershipPagingData(
        channelId: String,
        memberships: List<AmityMembershipType>,
        isMuted: Boolean?,
        roles: AmityRoles,
        sortOption: AmityChannelMembershipSortOption
    ): Flowable<PagingData<AmityChannelMember>> {
        return DynamicQueryStreamPagerCreator(
            pagingConfig = PagingConfig(pageSize = defaultPageSize),
            dynamicQueryStreamMediator = ChannelMembershipMediator(
                channelId,
                memberships,
                isMuted,
                roles,
                sortOption
            ),
            pagingSourceFactory = {
                ChannelMembershipLocalDataStore().getChannelMembershipPagingSource(
                    channelId,
                    memberships,
                    isMuted,
                    roles,
                    sortOption
                )
            },
            modelMapper = ChannelMembershipModelMapper()
        ).create().toRx3()
    }

    /**
     * The keyword-search version of the paged query: it takes no sort option and passes the
     * keyword to both the search mediator and the local search paging source.
     */
    fun searchChannelMembershipPagingData(
        channelId: String,
        memberships: List<AmityMembershipType>,
        isMuted: Boolean?,
        roles: AmityRoles,
        keyword: String
    ): Flowable<PagingData<AmityChannelMember>> {
        return DynamicQueryStreamPagerCreator(
            pagingConfig = PagingConfig(pageSize = defaultPageSize),
            dynamicQueryStreamMediator = ChannelMemberSearchMediator(
                channelId,
                keyword,
                memberships,
                isMuted,
                roles
            ),
            pagingSourceFactory = {
                ChannelMembershipLocalDataStore().getChannelMemberSearchPagingSource(
                    channelId,
                    keyword,
                    memberships,
                    isMuted,
                    roles
                )
            },
            modelMapper = ChannelMembershipModelMapper()
        ).create().toRx3()
    }

    /**
     * Follows the same remote-then-persist pattern as adding members, so the local membership rows
     * show the new role once the call completes.
     */
    fun assignChannelRole(
        channelId: String,
        role: String,
        userIds: List<String>
    ): Completable {
        return ChannelMembershipRemoteDataStore()
            .assignChannelRole(channelId, role, userIds)
            .flatMapCompletable {
                persistChannelMemberships(it)
            }
    }

    fun unassignChannelRole(
        channelId: String,
        role: String,
        userIds: List<String>
    ): Completable {
        return ChannelMembershipRemoteDataStore()
            .unassignChannelRole(channelId, role, userIds)
            .flatMapCompletable {
                persistChannelMemberships(it)
            }
    }

    fun banChannelUsers(
        channelId: String,
        userIds: List<String>
    ): Completable {
        return ChannelMembershipRemoteDataStore()
            .banChannelMembers(channelId, userIds)
            .flatMapCompletable {
                persistChannelMemberships(it)
            }
    }

    /**
     * Uses the remote-then-persist pattern; only persistence of the response changes local state.
     */
    fun unbanChannelUsers(
        channelId: String,
        userIds: List<String>
    ): Completable {
        return ChannelMembershipRemoteDataStore()
            .unbanChannelMembers(channelId, userIds)
            .flatMapCompletable {
                persistChannelMemberships(it)
            }
    }

    /**
     * Unlike the membership changes above, the result is not persisted here, so this call alone
     * does not update local member rows.
     */
    fun muteChannelUsers(
        channelId: String,
        timeout: Duration,
        userIds: List<String>
    ): Completable {
        return ChannelMembershipRemoteDataStore()
            .muteChannelMembers(channelId, timeout, userIds)
    }

    /**
     * Unmuting is muting with Duration.ZERO, so it goes through the same remote mute call.
     */
    fun unmuteChannelUsers(
        channelId: String,
        userIds: List<String>
    ): Completable {
        return muteChannelUsers(channelId, Duration.ZERO, userIds)
    }

    fun muteChannel(
        channelId: String,
        timeout: Duration
    ): Completable {
        return ChannelMembershipRemoteDataStore()
            .muteChannel(channelId, timeout)
    }

    /**
     * Lifts a channel mute by calling muteChannel with a zero duration.
     */
    fun unmuteChannel(
        channelId: String
    ): Completable {
        return muteChannel(channelId, Duration.ZERO)
    }

    /**
     * Nothing runs until the Completable is subscribed. The membership is set to BANNED first,
     * then that user's messages in the channel are soft-deleted; if the first call throws, the
     * messages are left as they were.
     */
    fun handleMembershipBanned(channelId: String, userId: String): Completable {
        return Completable.fromAction {
            ChannelMembershipLocalDataStore().updateMembership(
                channelId,
                userId,
                AmityMembershipType.BANNED
            )
            // a banned member's messages in this channel are soft-deleted locally
            UserDatabase.get().messageDao().softDeleteFromChannelByUserId(channelId, userId)
        }

    }

    /**
     * Passes the key creator and nonce unchanged to the local store and maps each emitted row into
     * a model.
     */
    fun getLatestChannel(channelId: String, roles: AmityRoles, memberships: List<AmityMembershipType>, isMuted: Boolean?, dynamicQueryStreamKeyCreator: DynamicQueryStreamKeyCreator, nonce: Int): Flowable<AmityChannelMember> {
        return ChannelMembershipLocalDataStore().getLatestChannel(channelId, memberships, isMuted, roles, dynamicQueryStreamKeyCreator, nonce)
            .map { ChannelMembershipModelMapper().map(it) }
    }

    /**
     * Reads the members once when subscribed and maps them; later local changes are not emitted.
     */
    fun getChannelMembers(channelId: String): Single<List<AmityChannelMember>> {
        return Single.fromCallable {
            ChannelMembershipLocalDataStore().getChannelMembers(channelId).map { ChannelMembershipModelMapper().map(it) }
        }
    }

    /**
     * Shared by the add, remove, role and ban methods to write a remote response into local
     * storage.
     */
    internal fun persistChannelMemberships(dto: ChannelMembershipQueryDto): Completable {
        return ChannelMembershipQueryPersister().persist(dto)
    }
}
