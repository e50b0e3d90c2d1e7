/*
 * Coordinates user data between the remote API, the local cache and the model layer. Most writes
 * follow the same path: call UserRemoteDataStore, save the returned DTO with UserQueryPersister,
 * then read the saved rows from UserLocalDataStore and map them with UserModelMapper. Because each
 * read runs after persistence, callers see what the cache holds rather than the raw response.
 * Store, persister and mapper instances are created fresh on each call, so the class keeps no
 * state of its own. Paged queries combine a remote mediator with a local paging source, and flag
 * changes also notify the message and membership stores.
 */
package com.elvivik.socialcloud.sdk.core.data.user

import androidx.paging.PagingConfig
import androidx.paging.PagingData

import co.amity.rxbridge.toRx3

import com.elvivik.socialcloud.sdk.api.core.user.search.AmityUserSortOption
import com.elvivik.socialcloud.sdk.chat.data.channel.membership.ChannelMembershipLocalDataStore
import com.elvivik.socialcloud.sdk.chat.data.message.MessageLocalDataStore
import com.elvivik.socialcloud.sdk.common.AmityObjectRepository
import com.elvivik.socialcloud.sdk.common.ModelMapper
import com.elvivik.socialcloud.sdk.core.data.user.paging.UserMediator
import com.elvivik.socialcloud.sdk.entity.core.user.UserEntity
import com.elvivik.socialcloud.sdk.model.core.error.AmityError
import com.elvivik.socialcloud.sdk.model.core.error.AmityException
import com.elvivik.socialcloud.sdk.model.core.user.AmityUser
import com.elvivik.socialcloud.sdk.model.core.user.UserUpdateOption
import com.elvivik.socialcloud.sdk.social.data.community.membership.CommunityMembershipLocalDataStore
import com.syvavia.ekosdk.internal.api.dto.EkoUserListDto
import com.syvavia.ekosdk.internal.paging.DynamicQueryStreamPagerCreator

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single

class UserRepository : AmityObjectRepository<UserEntity, AmityUser>() {
    /**
     * The response is persisted before it is checked. If its users list is null or empty, the
     * completable fails with ITEM_NOT_FOUND even though persistence has already run.
     */
    override fun fetchAndSave(objectId: String): Completable {
        return UserRemoteDataStore().getUser(objectId)
            .flatMap { servicePublisherResponse ->
                UserQueryPersister().persist(servicePublisherResponse)
                    .andThen(Single.just(servicePublisherResponse.users))
            }
            .doOnSuccess { users ->
                if (users.isNullOrEmpty()) {
                    // Throwing inside doOnSuccess turns the success into an onError, so the
                    // exception reaches the subscriber.
                    throw AmityException.create(
                        AmityError.ITEM_NOT_FOUND.name,
                        error = AmityError.ITEM_NOT_FOUND
                    )
                }
            }
            .ignoreElement()
    }

    override fun queryFromCache(objectId: String): UserEntity? {
        return UserLocalDataStore().getUser(objectId)
    }

    override fun mapper(): ModelMapper<UserEntity, AmityUser> = UserModelMapper()

    override fun observeFromCache(objectId: String): Flowable<UserEntity> {
        return UserLocalDataStore().observeUser(objectId)
    }

    fun getUserPagingData(
        keyword: String?,
        sortBy: AmityUserSortOption
    ): Flowable<PagingData<AmityUser>> {
        // Uses pages of 20 with placeholders enabled. UserMediator loads remote pages for the
        // keyword and sort option, and each new paging source reads the same query back from the
        // local store.
        return DynamicQueryStreamPagerCreator(
            pagingConfig = PagingConfig(
                pageSize = getDefaultPageSize(),
                enablePlaceholders = true
            ),
            dynamicQueryStreamMediator = UserMediator(keyword, sortBy),
            pagingSourceFactory = { UserLocalDataStore().getUserPagingSource(keyword, sortBy) },
            modelMapper = UserModelMapper()
        ).create().toRx3()
    }

    /**
     * A synchronous cache lookup that makes no network call. It returns null when the user is not
     * stored locally.
     */
    fun getUser(userId: String): AmityUser? = UserLocalDataStore().getUser(userId)?.let { userEntity ->
        UserModelMapper().map(userEntity)
    }

    /**
     * The result is built from the user IDs the server returned, not the IDs that were requested.
     * The Flowable keeps emitting mapped lists for as long as the local getUserByIds source emits.
     */
    fun getUserByIds(userIds: List<String>): Flowable<List<AmityUser>> {
        return UserRemoteDataStore()
            .getUserByIds(userIds)
            .flatMap { servicePublisherResponse ->
                UserQueryPersister().persist(servicePublisherResponse)
                    .andThen(Single.just(servicePublisherResponse.users.map { it.userId }))
            }
            .flatMapPublisher { userIds ->
                UserLocalDataStore().getUserByIds(userIds).map { users ->
                    users.map { UserModelMapper().map(it) }
                }
            }
    }

    /**
     * The first user in the response is taken as the updated one, and an empty list makes first()
     * fail the Single. The user is then read back from the cache and fails with ITEM_NOT_FOUND if
     * it is absent.
     */
    fun updateUser(userId: String, option: UserUpdateOption): Single<AmityUser> {
        return UserRemoteDataStore()
            .updateUser(userId, option)
            .flatMap { servicePublisherResponse ->
                UserQueryPersister().persist(servicePublisherResponse)
                    .andThen(Single.just(servicePublisherResponse.users.first().userId))
            }
            .map { userId ->
                getUser(userId) ?: throw AmityException.create(AmityError.ITEM_NOT_FOUND.name, error = AmityError.ITEM_NOT_FOUND)
            }
    }

    fun hasInLocal(userId: String): Boolean {
        return UserLocalDataStore().getUser(userId) != null
    }

    /**
     * The notification runs only after persist completes, so the stores it notifies are told about
     * the change after the updated user has been saved.
     */
    fun flagUser(userId: String): Completable =
        UserRemoteDataStore()
            .flagUser(userId)
            .flatMapCompletable { dto ->
                UserQueryPersister()
                    .persist(dto)
                    .andThen(notifyUserUpdate(userId))
            }

    fun unflagUser(userId: String): Completable =
        UserRemoteDataStore()
            .unflagUser(userId = userId)
            .flatMapCompletable { dto ->
                UserQueryPersister()
                    .persist(dto)
                    .andThen(notifyUserUpdate(userId))
            }

    /**
     * The flag state is read from the isFlagByMe field of the response object.
     */
    fun isFlaggedByMe(userId: String): Single<Boolean> =
        UserRemoteDataStore()
            .isFlaggedByMe(userId)
            .map { it.get("isFlagByMe").asBoolean }

    /**
     * Returns the raw response without persisting it, unlike getUserByIds.
     */
    fun getUserDtoByIds(userIds: List<String>): Single<EkoUserListDto> =
        UserRemoteDataStore().getUserByIds(userIds)

    /**
     * Tells the message and membership local stores that the given user has changed.
     */
    private fun notifyUserUpdate(userId: String): Completable =
        Completable.fromAction {
            MessageLocalDataStore().notifyUserUpdate(userId)
            ChannelMembershipLocalDataStore().notifyUserUpdate(userId)
            CommunityMembershipLocalDataStore().notifyUserUpdate(userId)
        }


    /**
     * The page size used by getUserPagingData.
     */
    private fun getDefaultPageSize() = 20
}
