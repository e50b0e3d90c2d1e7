/*
 * Holds the current user's cache in a process-wide Room database stored in eko_user.db, apart from
 * the file EkoDatabase uses, with its schema version taken from
 * BuildConfig.EKO_USER_DATABASE_VERSION. Callers run init once with any context, then reach the
 * tables through get and the DAO getters that Room generates. The entity list fixes which tables
 * exist, and Room checks the queries of these DAOs against those tables when the code is compiled.
 * Columns of non-primitive types go through the same EkoTypeConverters as EkoDatabase.
 */
package com.syvavia.ekosdk.internal.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import co.amity.rxremotemediator.AmityPagingId
import co.amity.rxremotemediator.AmityQueryTokenDao
import co.amity.rxremotemediator.AmityQueryTokenEntity
import com.elvivik.socialcloud.sdk.chat.data.channel.membership.paging.ChannelMembershipPagingDao
import com.elvivik.socialcloud.sdk.chat.data.channel.paging.ChannelPagingDao
import com.elvivik.socialcloud.sdk.chat.data.marker.message.paging.MessageMarkerUsersPagingDao
import com.elvivik.socialcloud.sdk.chat.data.message.paging.MessagePagingDao
import com.elvivik.socialcloud.sdk.chat.data.subchannel.paging.SubChannelPagingDao
import com.elvivik.socialcloud.sdk.core.data.analytics.paging.ViewedUsersPagingDao
import com.elvivik.socialcloud.sdk.core.data.follow.paging.FollowPagingDao
import com.elvivik.socialcloud.sdk.core.data.reaction.paging.ReactionPagingDao
import com.elvivik.socialcloud.sdk.core.data.user.paging.UserPagingDao
import com.elvivik.socialcloud.sdk.entity.core.user.UserEntity
import com.elvivik.socialcloud.sdk.entity.social.category.CommunityCategoryEntity
import com.elvivik.socialcloud.sdk.entity.video.stream.EkoStreamEntity
import com.elvivik.socialcloud.sdk.entity.video.stream.EkoStreamSessionEntity
import com.elvivik.socialcloud.sdk.social.data.category.CategoryPagingDao
import com.elvivik.socialcloud.sdk.social.data.comment.paging.CommentPagingDao
import com.elvivik.socialcloud.sdk.social.data.community.membership.paging.CommunityMemberSearchPagingDao
import com.elvivik.socialcloud.sdk.social.data.community.membership.paging.CommunityMembersPagingDao
import com.elvivik.socialcloud.sdk.social.data.community.paging.CommunityPagingDao
import com.elvivik.socialcloud.sdk.social.data.post.paging.CommunityPostPagingDao
import com.elvivik.socialcloud.sdk.social.data.post.paging.GlobalFeedPagingDao
import com.elvivik.socialcloud.sdk.social.data.post.paging.GlobalFeedV5PagingDao
import com.elvivik.socialcloud.sdk.social.data.post.paging.UserPostPagingDao
import com.syvavia.ekosdk.internal.ChannelMarkerEntity
import com.syvavia.ekosdk.internal.ChatSettingsEntity
import com.syvavia.ekosdk.internal.EkoFileEntity
import com.syvavia.ekosdk.internal.EkoMessageEntity
import com.syvavia.ekosdk.internal.MessageMarkerEntity
import com.syvavia.ekosdk.internal.PostEntity
import com.syvavia.ekosdk.internal.SubChannelEntity
import com.syvavia.ekosdk.internal.SubChannelMarkerEntity
import com.syvavia.ekosdk.internal.UserMarkerEntity
import com.syvavia.ekosdk.internal.UserSubChannelMarkerEntity
import com.syvavia.ekosdk.internal.data.dao.EkoAnalyticsEventDao
import com.syvavia.ekosdk.internal.data.dao.EkoChannelDao
import com.syvavia.ekosdk.internal.data.dao.EkoChannelMarkerDao
import com.syvavia.ekosdk.internal.data.dao.EkoChannelMembershipDao
import com.syvavia.ekosdk.internal.data.dao.EkoChatSettingsDao
import com.syvavia.ekosdk.internal.data.dao.EkoCommentDao
import com.syvavia.ekosdk.internal.data.dao.EkoCommentFlagDao
import com.syvavia.ekosdk.internal.data.dao.EkoCommunityCategoryDao
import com.syvavia.ekosdk.internal.data.dao.EkoCommunityDao
import com.syvavia.ekosdk.internal.data.dao.EkoCommunityMembershipDao
import com.syvavia.ekosdk.internal.data.dao.EkoCommunityWithCategoryDao
import com.syvavia.ekosdk.internal.data.dao.EkoFeedDao
import com.syvavia.ekosdk.internal.data.dao.EkoFileDao
import com.syvavia.ekosdk.internal.data.dao.EkoFollowCountDao
import com.syvavia.ekosdk.internal.data.dao.EkoFollowDao
import com.syvavia.ekosdk.internal.data.dao.EkoMessageDao
import com.syvavia.ekosdk.internal.data.dao.EkoMessageFlagDao
import com.syvavia.ekosdk.internal.data.dao.EkoMessageMarkerDao
import com.syvavia.ekosdk.internal.data.dao.EkoMessagePreviewDao
import com.syvavia.ekosdk.internal.data.dao.EkoMessageTagDao
import com.syvavia.ekosdk.internal.data.dao.EkoPollDao
import com.syvavia.ekosdk.internal.data.dao.EkoPostDao
import com.syvavia.ekosdk.internal.data.dao.EkoPostFlagDao
import com.syvavia.ekosdk.internal.data.dao.EkoReactionDao
import com.syvavia.ekosdk.internal.data.dao.EkoStreamDao
import com.syvavia.ekosdk.internal.data.dao.EkoStreamSessionDao
import com.syvavia.ekosdk.internal.data.dao.EkoSubChannelDao
import com.syvavia.ekosdk.internal.data.dao.EkoSubChannelMarkerDao
import com.syvavia.ekosdk.internal.data.dao.EkoTombstoneDao
import com.syvavia.ekosdk.internal.data.dao.EkoUserDao
import com.syvavia.ekosdk.internal.data.dao.EkoUserFlagDao
import com.syvavia.ekosdk.internal.data.dao.EkoUserMarkerDao
import com.syvavia.ekosdk.internal.data.dao.EkoUserPresenceDao
import com.syvavia.ekosdk.internal.data.dao.EkoUserSubChannelMarkerDao
import com.syvavia.ekosdk.internal.data.model.EkoCategoryEntity
import com.syvavia.ekosdk.internal.data.model.EkoCommentFlagEntity
import com.syvavia.ekosdk.internal.data.model.EkoFollowCountEntity
import com.syvavia.ekosdk.internal.data.model.EkoMessageFlag
import com.syvavia.ekosdk.internal.data.model.EkoMessageTag
import com.syvavia.ekosdk.internal.data.model.EkoPostFlag
import com.syvavia.ekosdk.internal.data.model.EkoReactionEntity
import com.syvavia.ekosdk.internal.data.model.EkoUserFlag
import com.syvavia.ekosdk.internal.data.model.EkoUserFollowStatusEntity
import com.syvavia.ekosdk.internal.data.model.MessagePreviewEntity
import com.syvavia.ekosdk.internal.entity.AnalyticsEventEntity
import com.syvavia.ekosdk.internal.entity.ChannelEntity
import com.syvavia.ekosdk.internal.entity.ChannelMembershipEntity
import com.syvavia.ekosdk.internal.entity.CommentEntity
import com.syvavia.ekosdk.internal.entity.CommunityEntity
import com.syvavia.ekosdk.internal.entity.CommunityMembershipEntity
import com.syvavia.ekosdk.internal.entity.FeedEntity
import com.syvavia.ekosdk.internal.entity.PollEntity
import com.syvavia.ekosdk.internal.entity.TombstoneEntity
import com.syvavia.ekosdk.internal.entity.UserPresenceEntity
import com.syvavia.ekosdk.sdk.BuildConfig

/**
 * The data cached for the session's user; cleared when the session ends.
 */
@Database(
    entities = [
        UserEntity::class,
        ChatSettingsEntity::class,
        AmityPagingId::class,
        AmityQueryTokenEntity::class,
        EkoUserFlag::class,
        AnalyticsEventEntity::class,
        EkoFollowCountEntity::class,
        EkoUserFollowStatusEntity::class,
        EkoReactionEntity::class,
        TombstoneEntity::class,
        UserPresenceEntity::class,
        EkoFileEntity::class,
        PostEntity::class,
        EkoPostFlag::class,
        FeedEntity::class,
        CommentEntity::class,
        EkoCommentFlagEntity::class,
        CommunityEntity::class,
        CommunityMembershipEntity::class,
        EkoCategoryEntity::class,
        CommunityCategoryEntity::class,
        PollEntity::class,
        EkoStreamEntity::class,
        EkoStreamSessionEntity::class,
        ChannelEntity::class,
        ChannelMembershipEntity::class,
        ChannelMarkerEntity::class,
        SubChannelEntity::class,
        SubChannelMarkerEntity::class,
        UserSubChannelMarkerEntity::class,
        UserMarkerEntity::class,
        MessageMarkerEntity::class,
        EkoMessageEntity::class,
        EkoMessageTag::class,
        EkoMessageFlag::class,
        MessagePreviewEntity::class,
    ],
    version = BuildConfig.EKO_USER_DATABASE_VERSION,
    exportSchema = false
)
/**
 * Registering converters at database level makes them apply to every entity and DAO here, so a new
 * entity field of a converted type needs no extra annotation.
 */
@TypeConverters(EkoTypeConverters::class)
abstract class UserDatabase : RoomDatabase() {

    /**
     * Each abstract getter is implemented by Room's generated subclass and returns a DAO bound to
     * this database instance, sharing its connections and transactions.
     */
    abstract fun userDao(): EkoUserDao
    abstract fun chatSettingsDao(): EkoChatSettingsDao
    /**
     * AmityQueryTokenDao comes from the rxremotemediator library; its tables,
     * AmityQueryTokenEntity and AmityPagingId, appear in the entity list so this database can back
     * it.
     */
    abstract fun queryTokenDao(): AmityQueryTokenDao
    abstract fun userFlagDao(): EkoUserFlagDao
    /**
     * A DAO whose queries name a table missing from the entity list fails Room's compile-time
     * check, so a new table goes into the list above first.
     */
    abstract fun userPagingDao(): UserPagingDao
    abstract fun analyticsEventDao(): EkoAnalyticsEventDao
    abstract fun viewedUsersPagingDao(): ViewedUsersPagingDao
    abstract fun followCountDao(): EkoFollowCountDao
    abstract fun followDao(): EkoFollowDao
    abstract fun followingPagingDao(): FollowPagingDao
    abstract fun reactionDao(): EkoReactionDao
    abstract fun reactionPagingDao(): ReactionPagingDao
    abstract fun tombstoneDao(): EkoTombstoneDao
    abstract fun userPresenceDao(): EkoUserPresenceDao
    abstract fun fileDao(): EkoFileDao
    abstract fun postDao(): EkoPostDao
    abstract fun postFlagDao(): EkoPostFlagDao
    abstract fun feedDao(): EkoFeedDao
    abstract fun communityPostPagingDao(): CommunityPostPagingDao
    abstract fun userPostPagingDao(): UserPostPagingDao
    abstract fun globalFeedPagingDao(): GlobalFeedPagingDao
    abstract fun globalFeedV5PagingDao(): GlobalFeedV5PagingDao
    abstract fun commentDao(): EkoCommentDao
    abstract fun commentFlagDao(): EkoCommentFlagDao
    abstract fun commentPagingDao(): CommentPagingDao
    abstract fun communityDao(): EkoCommunityDao
    abstract fun communityPagingDao(): CommunityPagingDao
    abstract fun communityWithCategoryDao(): EkoCommunityWithCategoryDao
    abstract fun communityCategoryDao(): EkoCommunityCategoryDao
    abstract fun categoryPagingDao(): CategoryPagingDao
    abstract fun communityMembershipDao(): EkoCommunityMembershipDao
    abstract fun communityMembersPagingDao(): CommunityMembersPagingDao
    abstract fun communityMemberSearchPagingDao(): CommunityMemberSearchPagingDao
    abstract fun pollDao(): EkoPollDao
    abstract fun streamDao(): EkoStreamDao
    abstract fun streamSessionDao(): EkoStreamSessionDao
    abstract fun channelDao(): EkoChannelDao
    abstract fun channelPagingDao(): ChannelPagingDao
    abstract fun channelMembershipDao(): EkoChannelMembershipDao
    abstract fun channelMembershipPagingDao(): ChannelMembershipPagingDao
    abstract fun channelMarkerDao(): EkoChannelMarkerDao
    abstract fun subChannelDao(): EkoSubChannelDao
    abstract fun subChannelPagingDao(): SubChannelPagingDao
    abstract fun subChannelMarkerDao(): EkoSubChannelMarkerDao
    abstract fun userSubChannelMarkerDao(): EkoUserSubChannelMarkerDao
    abstract fun userMarkerDao(): EkoUserMarkerDao
    abstract fun messageDao(): EkoMessageDao
    abstract fun messageTagDao(): EkoMessageTagDao
    abstract fun messageFlagDao(): EkoMessageFlagDao
    /**
     * Declared internal, so only code in this module can obtain the message paging DAO.
     */
    internal abstract fun messagePagingDao(): MessagePagingDao
    abstract fun messageMarkerDao(): EkoMessageMarkerDao
    abstract fun messageMarkerUsersPagingDao(): MessageMarkerUsersPagingDao
    abstract fun messagePreviewDao(): EkoMessagePreviewDao

    /**
     * Holds one database per process; both fields are written under the companion's lock inside
     * init.
     */
    companion object {
        /**
         * Remembers the application context last used to open the database, so init can tell a
         * repeat call from a new context.
         */
        private var context: Context? = null
        /**
         * Stays null until the first init; get throws instead of returning it.
         */
        private var instance: UserDatabase? = null

        /**
         * Opens the database of the app's context; again only when the context changes.
         */
        @JvmStatic
        @Synchronized
        fun init(context: Context) {
            // Going through applicationContext makes calls from an activity and from the
            // application compare equal, and keeps no activity alive.
            val appContext = context.applicationContext
            // Example: init from an activity, then from a service of the same app, both resolve to
            // one application context, so the second call returns here and the first database
            // stays.
            if (appContext === this.context) return
            this.context = appContext
            // eko_user.db is a different file from eko.db, so the two databases open, migrate and
            // are dropped independently; allowMainThreadQueries keeps Room from throwing on
            // main-thread DAO calls, and fallbackToDestructiveMigration drops and recreates every
            // table here when EKO_USER_DATABASE_VERSION changes without a migration, wiping the
            // cache.
            instance = Room.databaseBuilder(appContext, UserDatabase::class.java, "eko_user.db")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build()
        }

        /**
         * Throws IllegalStateException until init has run; after that it returns the instance
         * built for the latest context.
         */
        @JvmStatic
        fun get(): UserDatabase = instance ?: throw IllegalStateException("The SDK is not set up")
    }
}
