/*
 * Connects the channel HTTP calls with local storage. Write calls send a request, persist the
 * whole response, then read the first channel back from the database and map it, so callers get
 * the stored row rather than the raw DTO. observeChannel and the paging stream read from the
 * database.
 */
package com.elvivik.socialcloud.sdk.chat.data.channel

import androidx.paging.PagingConfig
import androidx.paging.PagingData
import co.amity.rxbridge.toRx3
import com.elvivik.socialcloud.sdk.api.chat.channel.create.AmityChannelCreator
import com.elvivik.socialcloud.sdk.api.chat.channel.query.AmityChannelFilter
import com.elvivik.socialcloud.sdk.api.chat.channel.query.AmityChannelSortOption
import com.elvivik.socialcloud.sdk.chat.data.channel.paging.ChannelKeyCreator
import com.elvivik.socialcloud.sdk.chat.data.channel.paging.ChannelMediator
import com.elvivik.socialcloud.sdk.model.chat.channel.AmityChannel
import com.elvivik.socialcloud.sdk.model.chat.channel.ChannelCreateOption
import com.elvivik.socialcloud.sdk.model.chat.channel.ChannelUpdateOption
import com.elvivik.socialcloud.sdk.model.core.error.AmityError
import com.elvivik.socialcloud.sdk.model.core.error.AmityException
import com.syvavia.ekosdk.internal.api.dto.ChannelQueryDto
import com.syvavia.ekosdk.internal.data.UserDatabase
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagerCreator
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

internal class ChannelRepository {

    /**
     * Passes the creation type and every option field, including user ids and the public flag, to
     * the remote store.
     */
    fun createChannel(creationType: AmityChannelCreator.CreationType, option: ChannelCreateOption): Single<AmityChannel> {
        return ChannelRemoteDataStore().createChannel(
            creationType = creationType,
            displayName = option.displayName,
            avatarFileId = option.avatarFileId,
            metadata = option.metadata,
            tags = option.tags,
            userIds = option.userIds,
            isPublic = option.isPublic
        ).flatMap(::persistAndGetFirst)
    }

    /**
     * Unlike createChannel, this sends no creation type and no public flag.
     */
    fun createConversation(option: ChannelCreateOption): Single<AmityChannel> {
        return ChannelRemoteDataStore().createConversationChannel(
            displayName = option.displayName,
            avatarFileId = option.avatarFileId,
            metadata = option.metadata,
            tags = option.tags,
            userIds = option.userIds
        ).flatMap(::persistAndGetFirst)
    }

    /**
     * Only display name, avatar, metadata and tags are sent, and other option fields are ignored.
     */
    fun updateChannel(channelId: String, option: ChannelUpdateOption): Single<AmityChannel> {
        return ChannelRemoteDataStore().updateChannel(
            channelId = channelId,
            displayName = option.displayName,
            avatarFileId = option.avatarFileId,
            metadata = option.metadata,
            tags = option.tags
        ).flatMap(::persistAndGetFirst)
    }

    fun joinChannel(channelId: String): Single<AmityChannel> =
        ChannelRemoteDataStore().joinChannel(channelId).flatMap(::persistAndGetFirst)

    /**
     * The response is persisted, but no channel is returned.
     */
    fun leaveChannel(channelId: String): Completable =
        ChannelRemoteDataStore().leaveChannel(channelId).flatMapCompletable { ChannelQueryPersister().persist(it) }

    /**
     * Refreshes one channel from the server into the database, where observeChannel can read it.
     */
    fun fetchAndSave(channelId: String): Completable =
        ChannelRemoteDataStore().getChannel(channelId).flatMapCompletable { ChannelQueryPersister().persist(it) }

    /**
     * Emits the mapped model each time the DAO's Flowable emits for this id.
     */
    fun observeChannel(channelId: String): Flowable<AmityChannel> =
        ChannelLocalDataStore().observeChannel(channelId).map { ChannelModelMapper().map(it) }

    fun getChannelPagingData(
        types: List<AmityChannel.Type>,
        filter: AmityChannelFilter,
        includingTags: List<String>,
        excludingTags: List<String>,
        isDeleted: Boolean?,
        sortOption: AmityChannelSortOption
    ): Flowable<PagingData<AmityChannel>> {
        // The same key creator instance goes to the mediator and to every paging source the
        // factory builds.
        val keyCreator = ChannelKeyCreator(types, filter, includingTags, excludingTags, isDeleted, sortOption)
        // Pages hold 20 items with no placeholders. The mediator receives the filter's server key
        // rather than the enum, and the factory builds a new database paging source each time it
        // is invoked.
        return DynamicQueryStreamPagerCreator(
            pagingConfig = PagingConfig(pageSize = 20, enablePlaceholders = false),
            dynamicQueryStreamMediator = ChannelMediator(keyCreator, types, filter.apiKey, includingTags, excludingTags, isDeleted, sortOption),
            pagingSourceFactory = { UserDatabase.get().channelPagingDao().getChannelPagingSource(keyCreator, sortOption) },
            modelMapper = ChannelModelMapper()
        ).create().toRx3()
    }

    /**
     * Both this method and notifyChanges delegate straight to the local store and run at once.
     */
    fun updateMarkerHash(channelId: String, hash: Int) = ChannelLocalDataStore().updateMarkerHash(channelId, hash)

    fun notifyChanges(channelId: String) = ChannelLocalDataStore().notifyChanges(channelId)

    private fun persistAndGetFirst(dto: ChannelQueryDto): Single<AmityChannel> {
        // persist completes before the callable runs, so the read below sees the rows just
        // written. Only the first channel is returned: a response with channels [A, B] stores both
        // and yields A.
        return ChannelQueryPersister().persist(dto).andThen(Single.fromCallable {
            // A response with no channels fails with ITEM_NOT_FOUND.
            val channelId = dto.channels.firstOrNull()?.channelId
                ?: throw AmityException.create("item not found", null, AmityError.ITEM_NOT_FOUND)
            ChannelModelMapper().map(ChannelLocalDataStore().getChannel(channelId)!!)
        })
    }
}
