/*
 * Handles message tag rows, using EkoTagDao's behaviour with messageId as the owning id.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.syvavia.ekosdk.internal.data.model.EkoMessageTag;

@Dao
public abstract class EkoMessageTagDao extends EkoTagDao<EkoMessageTag> {

    /**
     * Removes all tags belonging to one message.
     */
    @Override
    @Query("DELETE from message_tag where messageId = :id")
    public abstract void deleteByObjectId(String id);
}
