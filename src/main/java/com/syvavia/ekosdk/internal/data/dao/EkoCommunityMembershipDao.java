package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.elvivik.socialcloud.sdk.model.core.role.AmityRoles;
import com.syvavia.ekosdk.internal.entity.CommunityMembershipEntity;

import io.reactivex.rxjava3.core.Flowable;

import java.util.List;

import org.joda.time.DateTime;

@Dao
public abstract class EkoCommunityMembershipDao extends EkoObjectDao<CommunityMembershipEntity> {

  @Override
  @Query("DELETE from community_membership")
  public abstract void deleteAll();

  @Override
  @Query("SELECT * from community_membership where id = :id LIMIT 1")
  public abstract CommunityMembershipEntity getByIdNow(String id);

  @Override
  @Query("SELECT * from community_membership where id IN (:ids)")
  public abstract List<CommunityMembershipEntity> getByIdsNow(List<String> ids);

  @Query("SELECT * from community_membership where communityId = :communityId and userId = :userId LIMIT 1")
  public abstract CommunityMembershipEntity getByCommunityIdAndUserIdNow(String communityId, String userId);

  @Query("SELECT * from community_membership where communityId = :communityId and userId = :userId LIMIT 1")
  public abstract Flowable<CommunityMembershipEntity> getById(String communityId, String userId);

  /**
   * Rewrites nothing, but tells the observers of the user's memberships that they changed.
   */
  @Query("UPDATE community_membership set userId = userId where userId = :userId")
  public abstract void updateUser(String userId);

  /**
   * The newest membership of the community changed after now, of one of the memberships, that the
   * query with this hash and nonce has not listed yet. The paging query itself applies the roles.
   */
  public Flowable<CommunityMembershipEntity> getLatestCommunityMembership(String communityId, List<String> memberships,
      AmityRoles roles, int hash, int nonce, DateTime now) {
    return getLatestCommunityMembershipImpl(communityId, memberships, hash, nonce, now);
  }

  @Query("SELECT * from community_membership where communityId = :communityId and "
      + "communityMembership in (:memberships) and updatedAt > :now and "
      + "userId not in (SELECT amity_paging_id.id from amity_paging_id where amity_paging_id.hash = (:hash) and amity_paging_id.nonce = (:nonce)) "
      + "order by updatedAt desc limit 1")
  abstract Flowable<CommunityMembershipEntity> getLatestCommunityMembershipImpl(String communityId, List<String> memberships,
      int hash, int nonce, DateTime now);
}
