/*
 * Reads and writes channel membership rows in the user database, going to UserDatabase.get() on
 * every call and using either its channelMembershipDao or its channelMembershipPagingDao.
 * saveMemberships is deferred inside a Completable. updateMembership and notifyUserUpdate run at
 * once on the calling thread. The other reads return a Flowable, a PagingSource or, for
 * getChannelMembers, a plain list. The paging methods pass their filters straight through to the
 * paging DAO, which builds its own key creator from them.
 */
package com.elvivik.socialcloud.sdk.chat.data.channel.membership

import androidx.paging.PagingSource
import com.elvivik.socialcloud.sdk.api.chat.member.query.AmityChannelMembershipSortOption
import com.elvivik.socialcloud.sdk.model.chat.member.AmityMembershipType
import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.entity.ChannelMembershipEntity
import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import org.joda.time.DateTime

internal class ChannelMembershipLocalDataStore {

    /**
     * Wrapped in fromAction, so nothing is written until the Completable is subscribed, and the
     * save then runs on the subscriber's thread.
     */
    fun saveMemberships(memberships: List<ChannelMembershipEntity>): Completable =
        Completable.fromAction { UserDatabase.get().channelMembershipDao().save(memberships) }

    fun observeChannelMember(channelId: String, userId: String): Flowable<ChannelMembershipEntity> =
        UserDatabase.get().channelMembershipDao().getByChannelIdAndUserId(channelId, userId)

    fun getChannelMembershipPagingSource(
        channelId: String,
        memberships: List<AmityMembershipType>,
        isMuted: Boolean?,
        roles: AmityRoles,
        sortOption: AmityChannelMembershipSortOption
    ): PagingSource<Int, ChannelMembershipEntity> =
        UserDatabase.get().channelMembershipPagingDao().getChannelMembershipPagingSource(channelId, memberships, isMuted, roles, sortOption)

    fun getChannelMemberSearchPagingSource(
        channelId: String,
        keyword: String,
        memberships: List<AmityMembershipType>,
        isMuted: Boolean?,
        roles: AmityRoles
    ): PagingSource<Int, ChannelMembershipEntity> =
        UserDatabase.get().channelMembershipPagingDao().getChannelMemberSearchPagingSource(channelId, keyword, memberships, isMuted, roles)

    fun updateMembership(channelId: String, userId: String, membership: AmityMembershipType) {
        // The enum is stored as its apiKey string, the same form ChannelMembershipKeyCreator
        // compares channel_membership.membership against.
        UserDatabase.get().channelMembershipDao().updateMembership(channelId, userId, membership.apiKey)
    }

    /**
     * Reshapes the filter into the DAO's arguments. Memberships become apiKey strings, and the key
     * creator's map is reduced to its hashCode, so two creators built from equal arguments give
     * the same number. DateTime.now() is read once, when this method is called.
     */
    fun getLatestChannel(
        channelId: String,
        memberships: List<AmityMembershipType>,
        isMuted: Boolean?,
        roles: AmityRoles,
        dynamicQueryStreamKeyCreator: DynamicQueryStreamKeyCreator,
        nonce: Int
    ): Flowable<ChannelMembershipEntity> = UserDatabase.get().channelMembershipDao().getLatestChannelMembership(
        channelId,
        memberships.map { it.apiKey },
        isMuted,
        dynamicQueryStreamKeyCreator.toMap().hashCode(),
        nonce,
        DateTime.now()
    )

    /**
     * Returns a list rather than a stream, so the caller waits for the read and gets no later
     * changes.
     */
    fun getChannelMembers(channelId: String): List<ChannelMembershipEntity> =
        UserDatabase.get().channelMembershipDao().getByChannelIdNow(channelId)

    fun notifyUserUpdate(userId: String) {
        UserDatabase.get().channelMembershipDao().updateUser(userId)
    }
}
