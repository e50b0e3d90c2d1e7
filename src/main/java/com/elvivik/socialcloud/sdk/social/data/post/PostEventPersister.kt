/*
 * Saves one post query payload to local storage. A reaction event in the payload is turned into an
 * add, a remove or a no-op for the first post. Every post and child post is then stamped with its
 * feed type. Each entity set is then saved through one Completable chain in a fixed order, with
 * the reaction step last. Because the steps are joined with andThen, an error in any step ends the
 * chain, and the steps after it do not run.
 */
package com.elvivik.socialcloud.sdk.social.data.post

import com.elvivik.socialcloud.sdk.common.QueryPersister
import com.elvivik.socialcloud.sdk.core.data.file.FileEntityMapper
import com.elvivik.socialcloud.sdk.core.data.file.FileLocalDataStore
import com.elvivik.socialcloud.sdk.core.data.reaction.ReactionLocalDataStore
import com.elvivik.socialcloud.sdk.core.data.user.UserEntityMapper
import com.elvivik.socialcloud.sdk.core.data.user.UserLocalDataStore
import com.elvivik.socialcloud.sdk.core.data.user.flag.UserFlagEntityMapper
import com.elvivik.socialcloud.sdk.core.data.user.flag.UserFlagLocalDataStore
import com.elvivik.socialcloud.sdk.model.core.reaction.AmityReactionReferenceType
import com.elvivik.socialcloud.sdk.model.social.feed.AmityFeedType
import com.elvivik.socialcloud.sdk.social.data.category.CategoryEntityMapper
import com.elvivik.socialcloud.sdk.social.data.category.CategoryLocalDataStore
import com.elvivik.socialcloud.sdk.social.data.comment.CommentEntityMapper
import com.elvivik.socialcloud.sdk.social.data.comment.CommentLocalDataStore
import com.elvivik.socialcloud.sdk.social.data.comment.flag.CommentFlagEntityMapper
import com.elvivik.socialcloud.sdk.social.data.comment.flag.CommentFlagLocalDataStore
import com.elvivik.socialcloud.sdk.social.data.community.CommunityEntityMapper
import com.elvivik.socialcloud.sdk.social.data.community.CommunityLocalDataStore
import com.elvivik.socialcloud.sdk.social.data.community.membership.CommunityMembershipEntityMapper
import com.elvivik.socialcloud.sdk.social.data.community.membership.CommunityMembershipLocalDataStore
import com.elvivik.socialcloud.sdk.social.data.feed.FeedEntityMapper
import com.elvivik.socialcloud.sdk.social.data.feed.FeedLocalDataStore
import com.elvivik.socialcloud.sdk.social.data.poll.PollEntityMapper
import com.elvivik.socialcloud.sdk.social.data.poll.PollLocalDataStore
import com.elvivik.socialcloud.sdk.social.data.post.flag.PostFlagEntityMapper
import com.elvivik.socialcloud.sdk.social.data.post.flag.PostFlagLocalDataStore
import com.elvivik.socialcloud.sdk.video.data.stream.StreamEntityMapper
import com.elvivik.socialcloud.sdk.video.data.stream.StreamLocalDataStore
import com.syvavia.ekosdk.internal.api.dto.EkoPostQueryDto
import io.reactivex.rxjava3.core.Completable

/**
 * Holds no state: each persist call builds fresh mappers and local stores.
 */
class PostEventPersister : QueryPersister<EkoPostQueryDto>() {

    /**
     * The result is a single Completable. It saves the entity sets one after another and then
     * applies the reaction change worked out at the top of the method.
     */
    override fun persist(dto: EkoPostQueryDto): Completable {
        // A null or empty post list or a null id gives an empty postId, which turns the reaction
        // step into a no-op.
        val postId = dto.posts?.firstOrNull()?.postId ?: ""

        val reaction = dto.reactor
        // The display name comes from the first payload user whose id equals the reactor's id.
        // With no match, the reaction is stored with a null display name.
        val user = dto.users.firstOrNull { it.userId == dto.reactor?.userId }
        // Only the first post in the payload receives the reaction, even when the payload holds
        // several posts.
        val reactorPersistenceCompletable = if (postId.isNotEmpty() && reaction != null) {
            // Only the event names "add" and "remove" change anything. Any other name, such as
            // "update", falls through to a Completable that completes without writing.
            if ("add" == reaction.eventName) {
                ReactionLocalDataStore().addReaction(
                    reactionId = reaction.reactionId,
                    referenceType = AmityReactionReferenceType.POST,
                    referenceId = postId,
                    reactionName = reaction.reactionName,
                    userId = reaction.userId,
                    userDisplayName = user?.displayName,
                    createdAt = reaction.createdAt,
                    updatedAt = reaction.updatedAt
                )
            } else if ("remove" == reaction.eventName) {
                // Removal is matched by post, reaction name and user, so the reactionId carried by
                // the event is not used on this branch.
                ReactionLocalDataStore().removeReaction(
                    referenceType = AmityReactionReferenceType.POST,
                    referenceId = postId,
                    reactionName = reaction.reactionName,
                    userId = reaction.userId
                )
            } else {
                Completable.complete()
            }
        } else {
            Completable.complete()
        }

        // Posts take the type of their feed; unknown feeds default to published
        val feedTypeByFeedId = mutableMapOf<String, String>()
        // Feeds missing either an id or a type are left out of the map. If two feeds share an id,
        // the one later in the list wins. For example, feeds (A, T) and (B, null) map only A to T.
        dto.feeds.forEach {
            if (it.feedId != null && it.feedType != null) {
                feedTypeByFeedId[it.feedId] = it.feedType!!
            }
        }
        // With the map from the example above, a child whose feedId is A gets T, while a child in
        // feed B gets the published key.
        dto.children.forEach {
            it.feedType = feedTypeByFeedId[it.feedId] ?: AmityFeedType.PUBLISHED.apiKey
        }
        dto.posts.forEach {
            it.feedType = feedTypeByFeedId[it.feedId] ?: AmityFeedType.PUBLISHED.apiKey
        }

        // The feed types are stamped before this chain is built, so the post mappers below get
        // posts whose feedType is already set. Users and comments are each saved twice, once as
        // entities and once as flags. Child posts are saved before top-level posts, and the
        // reaction comes after every entity set.
        return FileLocalDataStore().saveFiles(FileEntityMapper().map(dto.files))
            .andThen(UserLocalDataStore().saveUsers(UserEntityMapper().map(dto.users)))
            .andThen(UserFlagLocalDataStore().saveFlags(UserFlagEntityMapper().map(dto.users)))
            .andThen(
                CategoryLocalDataStore().saveCategories(
                    CategoryEntityMapper().map(dto.categories)
                )
            )
            .andThen(
                CommunityMembershipLocalDataStore().saveMemberships(
                    CommunityMembershipEntityMapper().map(dto.communityUsers)
                )
            )
            .andThen(
                CommunityLocalDataStore().saveCommunities(
                    CommunityEntityMapper().map(dto.communities)
                )
            )
            .andThen(CommentLocalDataStore().saveComments(CommentEntityMapper().map(dto.comments)))
            .andThen(CommentFlagLocalDataStore().saveFlags(CommentFlagEntityMapper().map(dto.comments)))
            .andThen(PostLocalDataStore().savePosts(PostEntityMapper().map(dto.children)))
            .andThen(PostFlagLocalDataStore().saveFlags(PostFlagEntityMapper().map(dto.children)))
            .andThen(PostLocalDataStore().savePosts(PostEntityMapper().map(dto.posts)))
            .andThen(PostFlagLocalDataStore().saveFlags(PostFlagEntityMapper().map(dto.posts)))
            .andThen(FeedLocalDataStore().saveFeeds(FeedEntityMapper().map(dto.feeds)))
            .andThen(StreamLocalDataStore().saveStream(StreamEntityMapper().map(dto.streams)))
            .andThen(PollLocalDataStore().savePolls(PollEntityMapper().map(dto.polls)))
            .andThen(reactorPersistenceCompletable)
    }
}
