/*
 * Converts a follow response into cache rows. Each follow becomes a status row keyed from its
 * source and target ids, and each count entry becomes a count row. The rows are written after the
 * users they refer to.
 */
package com.elvivik.socialcloud.sdk.core.data.follow

import com.elvivik.socialcloud.sdk.common.QueryPersister
import com.elvivik.socialcloud.sdk.core.data.user.UserEntityMapper
import com.elvivik.socialcloud.sdk.core.data.user.UserLocalDataStore
import com.syvavia.ekosdk.internal.api.dto.EkoFollowListDto
import com.syvavia.ekosdk.internal.data.model.EkoFollowCountEntity
import com.syvavia.ekosdk.internal.data.model.EkoUserFollowStatusEntity
import io.reactivex.rxjava3.core.Completable

/**
 * Stores the users of a follow response, then the follow rows and the follow counts.
 */
internal class FollowQueryPersister : QueryPersister<EkoFollowListDto>() {

    override fun persist(dto: EkoFollowListDto): Completable {
        // Each row id comes from EkoUserFollowStatusEntity.idOf with the source user first and the
        // target second.
        val follows = dto.follows.map {
            EkoUserFollowStatusEntity(
                id = EkoUserFollowStatusEntity.idOf(it.from, it.to),
                sourceUserId = it.from,
                targetUserId = it.to,
                status = it.status,
                updatedAt = it.updatedAt
            )
        }
        // Counts are passed by position as userId, followerCount, followingCount, pendingCount;
        // keep that order if the entity constructor changes.
        val counts = dto.followCounts.map {
            EkoFollowCountEntity(it.userId, it.followerCount, it.followingCount, it.pendingCount)
        }
        // Both row lists are built before the Completable is returned. The three saves are chained
        // in order, users first, and a failing step ends the chain before the later saves.
        return UserLocalDataStore().saveUsers(UserEntityMapper().map(dto.users))
            .andThen(FollowLocalDataStore().saveFollow(follows))
            .andThen(FollowLocalDataStore().saveFollowCount(counts))
    }
}
