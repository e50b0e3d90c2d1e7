/*
 * Keeps sub channels in step between the server and the local store. Writes go to
 * SubChannelRemoteDataStore, and each response is saved through SubChannelQueryPersister. Reads
 * come from SubChannelLocalDataStore and are turned into AmitySubChannel by SubChannelModelMapper.
 * Create and fetch first load markers for sub channels whose channel type supports marker sync,
 * then save the response. Paging pairs a SubChannelMediator with a local paging source. The class
 * keeps no fields of its own and builds fresh store instances on every call.
 */
package com.elvivik.socialcloud.sdk.chat.data.subchannel

import androidx.paging.PagingConfig
import androidx.paging.PagingData

import co.amity.rxbridge.toRx3

import com.elvivik.socialcloud.sdk.chat.data.marker.subchannel.SubChannelMarkerRepository
import com.elvivik.socialcloud.sdk.chat.data.subchannel.paging.SubChannelMediator
import com.elvivik.socialcloud.sdk.common.AmityObjectRepository
import com.elvivik.socialcloud.sdk.common.ModelMapper
import com.elvivik.socialcloud.sdk.core.MarkerSyncEngine
import com.elvivik.socialcloud.sdk.core.data.tombstone.TombstoneRepository
import com.elvivik.socialcloud.sdk.model.chat.subchannel.AmitySubChannel
import com.elvivik.socialcloud.sdk.model.core.error.AmityError
import com.syvavia.ekosdk.internal.SubChannelEntity
import com.syvavia.ekosdk.internal.TombstoneModelType
import com.syvavia.ekosdk.internal.api.dto.SubChannelDto
import com.syvavia.ekosdk.internal.api.dto.SubChannelListDto
import com.syvavia.ekosdk.internal.keycreator.DynamicQueryStreamKeyCreator
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagerCreator

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

internal class SubChannelRepository : AmityObjectRepository<SubChannelEntity, AmitySubChannel>() {
    /**
     * Marker errors are swallowed inside fetchSubChannelMarker, so only a failed fetch or a failed
     * save reaches the error handler below.
     */
    override fun fetchAndSave(objectId: String): Completable {
        return SubChannelRemoteDataStore()
            .fetchSubChannel(objectId)
            .flatMapCompletable { dto ->
                fetchSubChannelMarker(dto)
                    .andThen(persistSubChannels(dto))
            }
            .onErrorResumeNext { error ->
                if (AmityError.from(error) == AmityError.ITEM_NOT_FOUND) {
                    // ITEM_NOT_FOUND means the server no longer has the sub channel, so the local
                    // copy is removed to keep cache observers from showing it. The original error
                    // is still emitted after the delete.
                    return@onErrorResumeNext SubChannelLocalDataStore()
                        .hardDelete(objectId)
                        .andThen(Completable.error(error))
                } else {
                    return@onErrorResumeNext Completable.error(error)
                }
            }
    }

    override fun queryFromCache(objectId: String): SubChannelEntity? {
        return SubChannelLocalDataStore().getSubChannel(objectId)
    }

    override fun observeFromCache(objectId: String): Flowable<SubChannelEntity> {
        return SubChannelLocalDataStore().observe(objectId)
    }

    override fun mapper(): ModelMapper<SubChannelEntity, AmitySubChannel> {
        return SubChannelModelMapper()
    }

    /**
     * The returned model is read back from the local store after saving, so it reflects the stored
     * entity for the first sub channel in the response.
     */
    fun createSubChannel(channelId: String, name: String): Single<AmitySubChannel> {
        return SubChannelRemoteDataStore().createSubChannel(channelId, name)
            .flatMap { dto ->
                return@flatMap fetchSubChannelMarker(dto)
                    .andThen(persistAndReturnSubChannels(dto))
            }
    }

    fun updateSubChannel(subChannelId: String, name: String): Completable {
        return SubChannelRemoteDataStore().updateSubChannel(subChannelId, name)
            .flatMapCompletable { dto -> persistSubChannels(dto) }
    }

    fun deleteSubChannel(subChannelId: String, hardDelete: Boolean): Completable {
        // The server response is saved first, then its first sub channel decides the local action.
        // When isDeleted is false nothing more happens. A null isDeleted does not equal false, so
        // it falls into the delete branch.
        return SubChannelRemoteDataStore().deleteSubChannel(subChannelId, hardDelete)
            .flatMap { dto ->
                return@flatMap persistSubChannels(dto).andThen(Single.just(dto.subChannels.first()))
            }
            .flatMapCompletable { dto ->
                if (dto.isDeleted == false) {
                    return@flatMapCompletable Completable.complete()
                } else {
                    return@flatMapCompletable if (hardDelete) {
                        SubChannelLocalDataStore().hardDelete(subChannelId)
                            .andThen(
                                Completable.defer {
                                    // Completable.defer means the tombstone repository is built
                                    // and written only after the hard delete completes. The
                                    // tombstone records ITEM_NOT_FOUND for later lookups of this
                                    // id.
                                    TombstoneRepository().saveTombstone(
                                        subChannelId,
                                        TombstoneModelType.SUB_CHANNEL,
                                        AmityError.ITEM_NOT_FOUND
                                    )
                                }
                            )
                    } else {
                        SubChannelLocalDataStore().softDelete(subChannelId)
                    }
                }
            }

    }

    fun getSubChannelPagingData(
        channelId: String,
        excludeMainSubChannel: Boolean,
        isDeleted: Boolean
    ): Flowable<PagingData<AmitySubChannel>> {
        // The mediator receives channelId, excludeMainSubChannel and isDeleted. The local paging
        // source filters only by channelId and isDeleted.
        return DynamicQueryStreamPagerCreator(
            PagingConfig(
                pageSize = getDefaultPageSize(),
                enablePlaceholders = true
            ),
            dynamicQueryStreamMediator = SubChannelMediator(
                channelId,
                excludeMainSubChannel,
                isDeleted
            ),
            pagingSourceFactory = {
                SubChannelLocalDataStore().getSubChannelPagingSource(channelId, isDeleted)
            },
            modelMapper = SubChannelModelMapper()
        )
            .create()
            .toRx3()
    }

    fun getLatestSubChannel(
        isDeleted: Boolean,
        dynamicQueryStreamKeyCreator: DynamicQueryStreamKeyCreator,
        nonce: Int
    ): Flowable<AmitySubChannel> {
        return SubChannelLocalDataStore().getLatestSubChannel(
            isDeleted,
            dynamicQueryStreamKeyCreator,
            nonce
        )
            .map { entity -> SubChannelModelMapper().map(entity) }
    }

    internal fun getSubChannel(subChannelId: String): Single<AmitySubChannel> {
        // Takes the first entity the cache emits. It errors if the stream completes without
        // emitting.
        return SubChannelLocalDataStore().observe(subChannelId).firstOrError()
            .map { SubChannelModelMapper().map(it) }
    }

    internal fun persistSubChannels(dto: SubChannelListDto): Completable {
        return SubChannelQueryPersister().persist(dto)
    }

    internal fun persistAndReturnSubChannels(dto: SubChannelListDto): Single<AmitySubChannel> {
        return persistSubChannels(dto)
            .andThen(getSubChannel(dto.subChannels.first().subChannelId!!))
    }

    internal fun updateMarkerHash(subChannelId: String, hash: Int) {
        SubChannelLocalDataStore().updateMarkerHash(subChannelId, hash)
    }

    internal fun updateUserMarkerHash(subChannelId: String, hash: Int) {
        SubChannelLocalDataStore().updateUserMarkerHash(subChannelId, hash)
    }

    // Fetches markers only for sub channels whose channel type supports marker sync; errors are ignored.
    private fun fetchSubChannelMarker(dto: SubChannelListDto): Completable {
        // mapNotNull drops sub channels that have no id, so only identifiable ones are sent to the
        // marker repository.
        return dto.subChannels.filter {
            MarkerSyncEngine.isMarkerSyncSupport(
                it.channelType
            )
        }
            .mapNotNull { it.subChannelId }
            .let {
                // An empty id list completes at once without calling SubChannelMarkerRepository.
                if (it.isEmpty()) {
                    Completable.complete()
                } else {
                    SubChannelMarkerRepository().fetchSubChannelMarker(it)
                }
            }
            .onErrorComplete()
    }

    internal fun updateMessagePreview(subChannelId: String, messagePreviewId: String): Completable {
        return SubChannelLocalDataStore().updateMessagePreview(subChannelId, messagePreviewId)
    }

    internal fun notifyChanges(subChannelId: String) {
        SubChannelLocalDataStore().notifyChanges(subChannelId)
    }

    private fun getDefaultPageSize(): Int {
        // Page size for getSubChannelPagingData, with placeholders enabled. With a size of 20,
        // each page load asks for 20 sub channels.
        return 20
    }
}
