/*
 * Streams trending communities and fills in each one's user, avatar and categories on every
 * emission.
 */
package com.elvivik.socialcloud.sdk.social.domain.community

import com.elvivik.socialcloud.sdk.model.social.community.AmityCommunity
import com.elvivik.socialcloud.sdk.social.data.community.CommunityRepository

import io.reactivex.rxjava3.core.Flowable

class TrendingCommunityQueryUseCase {

    fun execute(): Flowable<List<AmityCommunity>> {
        // Each emitted list is processed in full, with a new composer created for each community.
        return CommunityRepository().getTrendingCommunities()
            .map { communityList ->
                communityList.map { community ->
                    community.let(CommunityComposerUseCase()::execute)
                }
            }
    }
}
