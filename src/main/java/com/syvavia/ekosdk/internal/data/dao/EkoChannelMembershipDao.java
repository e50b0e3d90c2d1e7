package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.syvavia.ekosdk.internal.entity.ChannelMembershipEntity;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

import org.joda.time.DateTime;

@Dao
public abstract class EkoChannelMembershipDao extends EkoObjectDao<ChannelMembershipEntity> {

  @Override
  @Query("DELETE from channel_membership")
  public abstract void deleteAll();

  /**
   * The id of a membership is "channelId/userId".
   */
  @Override
  public ChannelMembershipEntity getByIdNow(String id) {
    String[] parts = id.split("/", 2);
    return parts.length < 2 ? null : getByChannelIdAndUserIdNow(parts[0], parts[1]);
  }

  @Override
  @Query("SELECT * from channel_membership where (channelId || '/' || userId) IN (:ids)")
  public abstract List<ChannelMembershipEntity> getByIdsNow(List<String> ids);

  @Query("SELECT * from channel_membership where channelId = :channelId and userId = :userId LIMIT 1")
  public abstract ChannelMembershipEntity getByChannelIdAndUserIdNow(String channelId, String userId);

  @Query("SELECT * from channel_membership where channelId = :channelId and userId = :userId LIMIT 1")
  public abstract Flowable<ChannelMembershipEntity> getByChannelIdAndUserId(String channelId, String userId);

  @Query("SELECT * from channel_membership where channelId = :channelId")
  public abstract List<ChannelMembershipEntity> getByChannelIdNow(String channelId);

  @Query("UPDATE channel_membership set membership = :membership where channelId = :channelId and userId = :userId")
  public abstract void updateMembership(String channelId, String userId, String membership);

  /**
   * Rewrites nothing, but tells the observers of the user's memberships that they changed.
   */
  @Query("UPDATE channel_membership set userId = userId where userId = :userId")
  public abstract void updateUser(String userId);

  /**
   * The newest membership of the channel changed after now, of one of the memberships and the
   * muted state when given, that the query with this hash and nonce has not listed yet.
   */
  @Query("SELECT * from channel_membership where channelId = :channelId and "
      + "membership in (:memberships) and "
      + "case when :isMuted is not null then isMuted = :isMuted else 1 end and updatedAt > :now and "
      + "userId not in (SELECT amity_paging_id.id from amity_paging_id where amity_paging_id.hash = (:hash) and amity_paging_id.nonce = (:nonce)) "
      + "order by updatedAt desc limit 1")
  public abstract Flowable<ChannelMembershipEntity> getLatestChannelMembership(String channelId, List<String> memberships,
      Boolean isMuted, int hash, int nonce, DateTime now);
}
