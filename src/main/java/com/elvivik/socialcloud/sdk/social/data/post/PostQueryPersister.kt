/*
 * Stores one post-query response in the local data stores as a single Completable. persist first
 * copies each feed's type onto the top-level posts and the child posts that point to that feed. It
 * then builds a chain of save calls joined with andThen, so each save starts only after the one
 * before it completes, and an error stops every later save. Files, users, user flags, categories,
 * memberships and communities are written first, then comments, child posts, top-level posts,
 * feeds, streams and polls. Every mapper and store is created fresh on each call, and nothing is
 * kept between calls.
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
import com.elvivik.socialcloud.sdk.social.data.comment.reaction.CommentReactionEntityMapper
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
import com.elvivik.socialcloud.sdk.social.data.post.reaction.PostReactionEntityMapper
import com.elvivik.socialcloud.sdk.video.data.stream.StreamEntityMapper
import com.elvivik.socialcloud.sdk.video.data.stream.StreamLocalDataStore
import com.syvavia.ekosdk.internal.api.dto.EkoPostQueryDto
import io.reactivex.rxjava3.core.Completable

/**
 * Has no fields, so one instance can be reused for any number of responses; all of its work
 * happens inside persist.
 */
class PostQueryPersister : QueryPersister<EkoPostQueryDto>() {

    /**
     * Changes the passed dto in place by setting feedType on every post and child post. Every
     * mapping into entities runs while the chain is being built, during this call and before
     * anyone subscribes. Only the store work is tied to the returned Completable.
     */
    override fun persist(dto: EkoPostQueryDto): Completable {
        // Map each feed id to its feed type
        val postsFeedQueryMap = mutableMapOf<String, String>()
        // Feeds with a null id or a null type are skipped, so posts in those feeds fall back to
        // the default below. If two feeds share an id, the later one in the list wins, because it
        // overwrites the map entry.
        dto.feeds.forEach { feedDto ->
            if (feedDto.feedId != null && feedDto.feedType != null) {
                // The key is the feed id and the value is the feed type string exactly as the
                // response gives it.
                postsFeedQueryMap[feedDto.feedId] = feedDto.feedType
            }
        }

        // A post whose feedId has no entry in the map gets the PUBLISHED api key. For example, if
        // the feeds list holds f1 with type T, a post in f1 gets T, while a post in f2 gets the
        // PUBLISHED key. This must run before PostEntityMapper maps dto.posts further down,
        // because the mapper reads the dto after this change.
        dto.posts.forEach { postDto ->
            postDto.feedType = postsFeedQueryMap[postDto.feedId] ?: AmityFeedType.PUBLISHED.apiKey
        }
        // Child posts follow the same lookup and the same default, so a child whose feed is
        // missing from the response is treated as published, just like a top-level post.
        dto.children.forEach { childPostDto ->
            childPostDto.feedType =
                postsFeedQueryMap[childPostDto.feedId] ?: AmityFeedType.PUBLISHED.apiKey
        }

        // The flag mappers read the same lists as their entities: dto.users, dto.comments,
        // dto.children and dto.posts. There is no separate flag list. Each reaction save gets a
        // reference type, the ids of every item of that kind in this response, and the reactions
        // mapped from those items. Comments are saved before child posts, and child posts before
        // top-level posts. Feeds, streams and polls are saved last, and polls only after streams
        // succeed.
        return FileLocalDataStore().saveFiles(FileEntityMapper().map(dto.files))
            .andThen(
                UserLocalDataStore().saveUsers(UserEntityMapper().map(dto.users))
                    .andThen(
                        UserFlagLocalDataStore().saveFlags(UserFlagEntityMapper().map(dto.users))
                            .andThen(
                                CategoryLocalDataStore().saveCategories(CategoryEntityMapper().map(dto.categories))
                                    .andThen(
                                        CommunityMembershipLocalDataStore().saveMemberships(CommunityMembershipEntityMapper().map(dto.communityUsers))
                                            .andThen(
                                                CommunityLocalDataStore().saveCommunities(CommunityEntityMapper().map(dto.communities))
                                                    .andThen(
                                                        CommentLocalDataStore().saveComments(CommentEntityMapper().map(dto.comments))
                                                            .andThen(
                                                                CommentFlagLocalDataStore().saveFlags(CommentFlagEntityMapper().map(dto.comments))
                                                                    .andThen(
                                                                        ReactionLocalDataStore().saveReactionsAndDeletePrevious(
                                                                            AmityReactionReferenceType.COMMENT, dto.comments.map { it.commentId },
                                                                            CommentReactionEntityMapper().map(dto.comments)
                                                                        )
                                                                    )
                                                            )
                                                    )
                                                    .andThen(
                                                        PostLocalDataStore().savePosts(PostEntityMapper().map(dto.children))
                                                            .andThen(
                                                                PostFlagLocalDataStore().saveFlags(PostFlagEntityMapper().map(dto.children))
                                                                    .andThen(
                                                                        ReactionLocalDataStore().saveReactionsAndDeletePrevious(
                                                                            AmityReactionReferenceType.POST, dto.children.map { it.postId },
                                                                            PostReactionEntityMapper().map(dto.children)
                                                                        )
                                                                    )
                                                            )
                                                    )
                                                    .andThen(
                                                        PostLocalDataStore().savePosts(PostEntityMapper().map(dto.posts))

                                                            .andThen(
                                                                PostFlagLocalDataStore().saveFlags(PostFlagEntityMapper().map(dto.posts))
                                                                    .andThen(
                                                                        ReactionLocalDataStore().saveReactionsAndDeletePrevious(
                                                                            AmityReactionReferenceType.POST, dto.posts.map { it.postId },
                                                                            PostReactionEntityMapper().map(dto.posts)
                                                                        )
                                                                    )
                                                            )
                                                    )
                                                    .andThen(
                                                        FeedLocalDataStore().saveFeeds(FeedEntityMapper().map(dto.feeds))
                                                    )
                                                    .andThen(StreamLocalDataStore().saveStream(StreamEntityMapper().map(dto.streams)))
                                                    .andThen(PollLocalDataStore().savePolls(PollEntityMapper().map(dto.polls)))
                                            )
                                    )
                            )
                    )
            )
    }
}
