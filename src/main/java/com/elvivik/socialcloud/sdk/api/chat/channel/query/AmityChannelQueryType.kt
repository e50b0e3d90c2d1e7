/*
 * Collects channel query options through chained setters, each returning this same object, and
 * turns them into a paged channel stream only when query is called.
 */
package com.elvivik.socialcloud.sdk.api.chat.channel.query

import androidx.paging.PagingData
import com.elvivik.socialcloud.sdk.chat.data.channel.ChannelRepository
import com.elvivik.socialcloud.sdk.model.chat.channel.AmityChannel
import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags
import io.reactivex.rxjava3.core.Flowable

/**
 * A query of channels: of some types, by membership and tags, deleted or not, in a sort order.
 */
class AmityChannelQueryType {
    private var types: List<AmityChannel.Type> = emptyList()
    /**
     * Defaults are the ALL filter, the last-activity sort, empty tag lists and deleted channels
     * left out.
     */
    private var filter: AmityChannelFilter = AmityChannelFilter.ALL
    private var includingTags: AmityTags = AmityTags()
    private var excludingTags: AmityTags = AmityTags()
    private var includeDeleted: Boolean = false
    private var sortOption: AmityChannelSortOption = AmityChannelSortOption.LAST_ACTIVITY

    fun types(types: List<AmityChannel.Type>) = apply { this.types = types }

    fun filter(filter: AmityChannelFilter) = apply { this.filter = filter }

    fun includingTags(tags: AmityTags) = apply { this.includingTags = tags }

    fun excludingTags(tags: AmityTags) = apply { this.excludingTags = tags }

    fun includeDeleted(includeDeleted: Boolean) = apply { this.includeDeleted = includeDeleted }

    fun sortBy(sortOption: AmityChannelSortOption) = apply { this.sortOption = sortOption }

    /**
     * Each call builds a new repository and stream from the current settings. includeDeleted true
     * sends null for isDeleted, and false sends false, so turning it on does not ask for deleted
     * channels only.
     */
    fun query(): Flowable<PagingData<AmityChannel>> = ChannelRepository().getChannelPagingData(
        types, filter, includingTags, excludingTags, if (includeDeleted) null else false, sortOption
    )
}
