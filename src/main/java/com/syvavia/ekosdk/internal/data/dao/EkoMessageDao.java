/*
 * Room data access for the message table, with message tags kept in step through a separate tag
 * DAO. Writes done through insert and update also hand the message to EkoTagDao.update inside the
 * same transaction, so a message row and its tag rows commit together. Reads either return rows at
 * once or as Flowable streams that Room re-runs when the table changes. Public methods choose
 * among query variants from their arguments, because an empty IN list in SQL matches no rows at
 * all.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.annotation.NonNull;
import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

import co.amity.rxremotemediator.AmityPagingDao;

import com.elvivik.socialcloud.sdk.api.chat.message.query.AmityMessageQuerySortOption;
import com.elvivik.socialcloud.sdk.model.core.tag.AmityTags;
import com.syvavia.ekosdk.internal.EkoMessageEntity;
import com.syvavia.ekosdk.internal.data.UserDatabase;
import com.syvavia.ekosdk.internal.data.model.EkoMessageTag;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

import org.joda.time.DateTime;

@Dao
public abstract class EkoMessageDao extends EkoObjectDao<EkoMessageEntity>
        implements AmityPagingDao<EkoMessageEntity> {

    /**
     * Fetched from UserDatabase when the DAO is constructed, so that database must be obtainable
     * by then. Every tag sync in the insert and update overrides goes through it.
     */
    private final EkoMessageTagDao messageTagDao = UserDatabase.get().messageTagDao();

    EkoMessageDao() {
    }

    /**
     * A null isDeleted reduces the deletion test to isDeleted = isDeleted, so rows of either
     * deletion state pass. The newest row is then taken by highest channelSegment.
     */
    @Query("SELECT message.* " +
            "from message " +
            "where message.subChannelId = :subChannelId " +
            "and message.isDeleted = case when :isDeleted is not null then :isDeleted else isDeleted end " +
            "order by channelSegment DESC " +
            "LIMIT 1")
    abstract Flowable<EkoMessageEntity> getLatestMessageImpl(String subChannelId, Boolean isDeleted);

    /**
     * The given id is matched against the subChannelId column, and the deletion state is left
     * unfiltered.
     */
    public Flowable<EkoMessageEntity> getLatestMessage(String channelId) {
        return getLatestMessageImpl(channelId, null);
    }

    public Flowable<EkoMessageEntity> getLatestMessage(String channelId, Boolean isDeleted) {
        return getLatestMessageImpl(channelId, isDeleted);
    }

    /**
     * Only rows in the 'synced' state count, so messages still being sent or failed never raise
     * the returned segment.
     */
    @Query("SELECT channelSegment " +
            "from message " +
            "where subChannelId = :subChannelId " +
            "and syncState = 'synced' " +
            "order by channelSegment DESC " +
            "LIMIT 1")
    public abstract int getHighestSegment(String subChannelId);

    /**
     * Turns every row stuck in 'syncing' into 'failed', so none is left in an in-progress state
     * with no send running.
     */
    @Query("UPDATE message set syncState = 'failed' where syncState = 'syncing'")
    public abstract void cleanUpSyncingStateOnStartup();

    @Query("UPDATE message set syncState = 'failed' where syncState = 'uploading'")
    public abstract void cleanUpUploadingStateOnStartup();

    /**
     * Room runs the update only when the returned Completable is subscribed.
     */
    @Query("UPDATE message set syncState = :state where messageId = :messageId")
    public abstract Completable updateSyncState(String state, String messageId);

    @Override
    @Query("DELETE from message")
    public abstract void deleteAll();

    @Query("DELETE from message where channelId = :channelId")
    public abstract void deleteAllFromChannel(String channelId);

    /**
     * LIMIT -1 means no limit in SQLite, so this skips the newest offset rows by createdAt and
     * returns all older ones.
     */
    @Query("SELECT * from message where channelId = :channelId " +
            "order by createdAt DESC " +
            "LIMIT -1 OFFSET :offset")
    abstract List<EkoMessageEntity> getOldMessages(String channelId, int offset);

    /**
     * Example: a channel with 120 messages and offset 50 keeps the 50 newest and deletes the other
     * 70. The read and the delete share one transaction, so no row can slip in between them.
     */
    @Transaction
    public void retainLatestFromChannel(String channelId, int offset) {
        List<EkoMessageEntity> oldMessages = getOldMessages(channelId, offset);
        delete(oldMessages);
    }

    @Query("DELETE from message where messageId = :messageId")
    public abstract Completable hardDeleteMessage(String messageId);

    @Query("DELETE from message where channelId = :channelId")
    public abstract void hardDeleteAllFromChannel(String channelId);

    /**
     * Marks every message of that user in the channel as deleted and clears its data, but keeps
     * the rows.
     */
    @Query("UPDATE message set isDeleted = 1, data = null where channelId = :channelId and userId = :userId")
    abstract void softDeleteFromChannelByUserIdImpl(String channelId, String userId);

    @Transaction
    public void softDeleteFromChannelByUserId(String channelId, String userId) {
        softDeleteFromChannelByUserIdImpl(channelId, userId);
    }

    @Query("UPDATE message set userId = :userId where userId = :userId")
    abstract void updateUserImpl(String userId);

    @Transaction
    public void updateUser(String userId) {
        updateUserImpl(userId);
    }

    /**
     * The row is written first and its tags are synced afterwards. If the tag step throws, the
     * transaction rolls back the message row too.
     */
    @Transaction
    @Override
    public void insert(EkoMessageEntity message) {
        super.insert(message);
        EkoTagDao.update(message, messageTagDao, EkoMessageTag.Companion.getFactory());
    }

    @Transaction
    @Override
    public void insert(List<? extends EkoMessageEntity> messages) {
        super.insert(messages);
        EkoTagDao.update(messages, messageTagDao, EkoMessageTag.Companion.getFactory());
    }

    @Transaction
    @Override
    public void update(EkoMessageEntity message) {
        super.update(message);
        EkoTagDao.update(message, messageTagDao, EkoMessageTag.Companion.getFactory());
    }

    /**
     * Looks up by server messageId, unlike getByIdNow, which keys on the local uniqueId.
     */
    @Query("SELECT message.* from message where message.messageId = :messageId LIMIT 1")
    abstract Flowable<EkoMessageEntity> getByIdImpl(String messageId);

    public Flowable<EkoMessageEntity> getById(String messageId) {
        return getByIdImpl(messageId);
    }

    @Query("SELECT message.uniqueId from message where message.messageId = :messageId LIMIT 1")
    abstract String getUniqueIdByMessageIdImpl(String messageId);

    @Query("SELECT message.* from message where message.uniqueId = :uniqueId LIMIT 1")
    abstract EkoMessageEntity getByIdNowImpl(String uniqueId);

    @Override
    public EkoMessageEntity getByIdNow(@NonNull String uniqueId) {
        return getByIdNowImpl(uniqueId);
    }

    @Query("SELECT message.* from message where message.messageId = :messageId LIMIT 1")
    abstract EkoMessageEntity getByMessageIdNowImpl(String messageId);

    /**
     * Maps a server messageId to the local uniqueId. Room returns null when no row matches.
     */
    public String getUniqueIdByMessageId(String messageId) {
        return getUniqueIdByMessageIdImpl(messageId);
    }

    public EkoMessageEntity getByMessageIdNow(@NonNull String messageId) {
        return getByMessageIdNowImpl(messageId);
    }

    @Query("SELECT message.* from message where message.uniqueId IN (:uniqueIds)")
    abstract List<EkoMessageEntity> getByIdsNowImpl(List<String> uniqueIds);

    @NonNull
    @Override
    public List<EkoMessageEntity> getByIdsNow(@NonNull List<String> ids) {
        return getByIdsNowImpl(ids);
    }

    /**
     * Several CASE branches end in "messageId is not null", which serves as a pass-through test
     * when that filter is off. The excluding-tags test always applies, and an empty list there
     * matches nothing in NOT IN, so no row is dropped. Two CASE sort keys let one query sort both
     * ways: the key for the unused direction is null for every row and leaves the order alone.
     */
    @Query(
            "SELECT message.* from message where message.subChannelId = :subChannelId "
                    + "and case when :isFilterByParentId and :parentId is not null then message.parentId = :parentId  "
                    + "when :isFilterByParentId and :parentId is null then message.parentId is null  "
                    + "else message.messageId is not null end "
                    + "and case when :isFilterByTags then message.messageId in (SELECT messageId from message_tag where tagName in (:includingTags))  "
                    + "else message.messageId is not null end "
                    + "and message.messageId not in (SELECT messageId from message_tag where tagName in (:excludingTags)) "
                    + "and case when :isDeleted is not null then message.isDeleted = :isDeleted else message.messageId is not null end "
                    + "and message.type IN (:type) "
                    + "order by case when :isSortedAsc = 1 then message.createdAt end asc, "
                    + "case when :isSortedAsc = 0 then message.createdAt end desc")
    abstract Flowable<List<EkoMessageEntity>> observeMessagesWithTypeImpl(
            String subChannelId,
            boolean isFilterByParentId,
            String parentId,
            boolean isFilterByTags,
            String[] includingTags,
            String[] excludingTags,
            Boolean isDeleted,
            List<String> type,
            Boolean isSortedAsc
    );

    @Query(
            "SELECT message.* from message where message.subChannelId = :subChannelId "
                    + "and case when :isFilterByParentId and :parentId is not null then message.parentId = :parentId  "
                    + "when :isFilterByParentId and :parentId is null then message.parentId is null  "
                    + "else message.messageId is not null end "
                    + "and case when :isFilterByTags then message.messageId in (SELECT messageId from message_tag where tagName in (:includingTags))  "
                    + "else message.messageId is not null end "
                    + "and message.messageId not in (SELECT messageId from message_tag where tagName in (:excludingTags)) "
                    + "and case when :isDeleted is not null then message.isDeleted = :isDeleted else message.messageId is not null end "
                    + "order by case when :isSortedAsc = 1 then message.createdAt end asc, "
                    + "case when :isSortedAsc = 0 then message.createdAt end desc")
    abstract Flowable<List<EkoMessageEntity>> observeMessagesImpl(
            String subChannelId,
            boolean isFilterByParentId,
            String parentId,
            boolean isFilterByTags,
            String[] includingTags,
            String[] excludingTags,
            Boolean isDeleted,
            Boolean isSortedAsc
    );

    /**
     * An empty type list goes to the query without a type clause, since "type IN ()" would return
     * nothing. A message counts as tagged when it carries any of the includingTags, and the tag
     * filter is on only when that list is non-empty. The order is ascending by createdAt only for
     * FIRST_CREATED, and every other sort option gives descending order.
     */
    public Flowable<List<EkoMessageEntity>> observeMessages(String subChannelId,
            boolean isFilterByParentId,
            String parentId,
            AmityTags includingTags,
            AmityTags excludingTags,
            Boolean isDeleted,
            List<String> type,
            AmityMessageQuerySortOption sortOption) {
            if(type.isEmpty()) {
                return observeMessagesImpl(subChannelId,
                        isFilterByParentId,
                        parentId,
                        !includingTags.isEmpty(),
                        includingTags.toArray(new String[0]),
                        excludingTags.toArray(new String[0]),
                        isDeleted,
                        sortOption == AmityMessageQuerySortOption.FIRST_CREATED
                );
            } else {
                return observeMessagesWithTypeImpl(
                subChannelId,
                isFilterByParentId,
                parentId,
                !includingTags.isEmpty(),
                includingTags.toArray(new String[0]),
                excludingTags.toArray(new String[0]),
                isDeleted,
                type,
                sortOption == AmityMessageQuerySortOption.FIRST_CREATED
                );
            }
    }

    /**
     * Returns the most recently updated message that is newer than now and passes the same filters
     * as observeMessages. It also skips uniqueIds already stored in amity_paging_id under this
     * hash and nonce, so rows the paged list already holds are left out. Unlike observeMessages,
     * the excluding-tags test is switched off by its own flag.
     */
    @Query("SELECT * from message "
            + "where message.subChannelId = :subChannelId "
            + "and case when :isFilterByParentId and :parentId is not null then message.parentId = :parentId  "
            + "when :isFilterByParentId and :parentId is null then message.parentId is null  "
            + "else message.messageId is not null end "
            + "and case when :isIncludingTags then message.messageId in "
            + "(SELECT messageId from message_tag where tagName in (:includingTags)) "
            + "else message.messageId is not null end "
            + "and case when :isExcludingTags then message.messageId not in "
            + "(SELECT messageId from message_tag where tagName in (:excludingTags)) "
            + "else message.messageId is not null end "
            + "and case when :isDeleted is not null then message.isDeleted = :isDeleted "
            + "else message.messageId is not null end "
            + "and message.updatedAt > :now "
            + "and message.uniqueId not in "
            + "(SELECT amity_paging_id.id from amity_paging_id where amity_paging_id.hash = (:hash)"
            + " and amity_paging_id.nonce = (:nonce) )"
            + " order by message.updatedAt desc limit 1")
    abstract Flowable<EkoMessageEntity> getLatestMessageImpl(
            String subChannelId,
            Boolean isFilterByParentId,
            String parentId,
            boolean isIncludingTags,
            String[] includingTags,
            boolean isExcludingTags,
            String[] excludingTags,
            Boolean isDeleted,
            int hash,
            int nonce,
            DateTime now
    );

    @Query("SELECT * from message "
            + "where message.subChannelId = :subChannelId "
            + "and case when :isFilterByParentId and :parentId is not null then message.parentId = :parentId  "
            + "when :isFilterByParentId and :parentId is null then message.parentId is null  "
            + "else message.messageId is not null end "
            + "and case when :isIncludingTags then message.messageId in "
            + "(SELECT messageId from message_tag where tagName in (:includingTags)) "
            + "else message.messageId is not null end "
            + "and case when :isExcludingTags then message.messageId not in "
            + "(SELECT messageId from message_tag where tagName in (:excludingTags)) "
            + "else message.messageId is not null end "
            + "and case when :isDeleted is not null then message.isDeleted = :isDeleted "
            + "else message.messageId is not null end "
            + "and message.updatedAt > :now "
            + "and message.uniqueId not in "
            + "(SELECT amity_paging_id.id from amity_paging_id where amity_paging_id.hash = (:hash)"
            + " and amity_paging_id.nonce = (:nonce) )"
            + " and message.type in (:type)"
            + " order by message.updatedAt desc limit 1")
    abstract Flowable<EkoMessageEntity> getLatestMessageWithTypeImpl(
            String subChannelId,
            Boolean isFilterByParentId,
            String parentId,
            boolean isIncludingTags,
            String[] includingTags,
            boolean isExcludingTags,
            String[] excludingTags,
            Boolean isDeleted,
            List<String> type,
            int hash,
            int nonce,
            DateTime now
    );

    /**
     * Each tag flag is derived from array length, and an empty type list again selects the query
     * without a type clause. Example: includingTags {"a"} and excludingTags {} give
     * isIncludingTags true and isExcludingTags false.
     */
    public Flowable<EkoMessageEntity> getLatestMessage(
            String subChannelId,
            Boolean isFilterByParentId,
            String parentId,
            String[] includingTags,
            String[] excludingTags,
            Boolean isDeleted,
            List<String> type,
            int hash,
            int nonce,
            DateTime now
    ) {
        if (type.isEmpty()) {
            return getLatestMessageImpl(
                    subChannelId,
                    isFilterByParentId,
                    parentId,
                    includingTags.length > 0,
                    includingTags,
                    excludingTags.length > 0,
                    excludingTags,
                    isDeleted,
                    hash,
                    nonce,
                    now
            );
        } else {
            return getLatestMessageWithTypeImpl(
                    subChannelId,
                    isFilterByParentId,
                    parentId,
                    includingTags.length > 0,
                    includingTags,
                    excludingTags.length > 0,
                    excludingTags,
                    isDeleted,
                    type,
                    hash,
                    nonce,
                    now
            );
        }
    }

    /**
     * Stores the marker hash on the row with that server messageId, and leaves every other row
     * unchanged.
     */
    @Query("UPDATE message set messageMarkerHash = :hash where messageId = :messageId")
    public abstract void updateMarkerHash(String messageId, int hash);

    /**
     * Takes up to 20 messages created just before the given one, nearest first, from the whole
     * table. If no message has that id, the subquery yields null, no comparison holds and the list
     * is empty.
     */
    @Query("SELECT * FROM message WHERE createdAt < (SELECT createdAt FROM message WHERE messageId = :messageId) ORDER BY createdAt DESC LIMIT 20")
    abstract List<EkoMessageEntity> getCacheBeforeMessageIdImpl(String messageId);

    public List<EkoMessageEntity> getCacheBeforeMessageId(String messageId) {
        return getCacheBeforeMessageIdImpl(messageId);
    }

    /**
     * The forward counterpart: up to 20 messages created after the given one, oldest first. It
     * also gives an empty list for an unknown id.
     */
    @Query("SELECT * FROM message WHERE createdAt > (SELECT createdAt FROM message WHERE messageId = :messageId) ORDER BY createdAt ASC LIMIT 20")
    abstract List<EkoMessageEntity> getCacheAfterMessageIdImpl(String messageId);

    public List<EkoMessageEntity> getCacheAfterMessageId(String messageId) {
        return getCacheAfterMessageIdImpl(messageId);
    }
}
