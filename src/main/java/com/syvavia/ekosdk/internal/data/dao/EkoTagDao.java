/*
 * Generic base for tag-row DAOs. Each subclass supplies the delete by object id, and the static
 * update helpers rebuild each message's tag rows, creating one row per tag through the given
 * factory.
 */
package com.syvavia.ekosdk.internal.data.dao;

import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

import com.syvavia.ekosdk.internal.EkoMessageEntity;
import com.syvavia.ekosdk.internal.data.model.EkoTagFactory;
import com.syvavia.ekosdk.internal.data.model.EkoTagObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The tag rows of tagged objects: saving an object replaces its tag rows with its current tags.
 */
public abstract class EkoTagDao<T extends EkoTagObject> {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertTags(List<T> tags);

    /**
     * Left without a query here, so each concrete subclass must declare the statement that deletes
     * one object's tag rows.
     */
    public abstract void deleteByObjectId(String id);

    public static <T extends EkoTagObject> void update(EkoMessageEntity message, EkoTagDao<T> dao, EkoTagFactory<T> factory) {
        // Deleting first drops tags the message no longer has, because a REPLACE insert alone only
        // overwrites rows that match. A message with no tags ends up with no rows.
        dao.deleteByObjectId(message.getId());
        List<T> tags = new ArrayList<>();
        for (String tag : message.getTags()) {
            tags.add(factory.create(message.getId(), tag));
        }
        dao.insertTags(tags);
    }

    public static <T extends EkoTagObject> void update(List<? extends EkoMessageEntity> messages, EkoTagDao<T> dao, EkoTagFactory<T> factory) {
        for (EkoMessageEntity message : messages) {
            update(message, dao, factory);
        }
    }
}
