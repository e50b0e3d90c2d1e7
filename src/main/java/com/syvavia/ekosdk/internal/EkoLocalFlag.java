package com.syvavia.ekosdk.internal;

import com.google.common.base.Objects;

/**
 * The server's answer on whether the current user flagged an object, and the flag summary hash it
 * answered for.
 */
public class EkoLocalFlag {

    private String syncedUpHash;
    private boolean flaggedByMe;

    public String getSyncedUpHash() {
        return syncedUpHash;
    }

    public void setSyncedUpHash(String syncedUpHash) {
        this.syncedUpHash = syncedUpHash;
    }

    public boolean isFlaggedByMe() {
        return flaggedByMe;
    }

    public void setFlaggedByMe(Boolean flaggedByMe) {
        this.flaggedByMe = flaggedByMe;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EkoLocalFlag)) return false;
        EkoLocalFlag other = (EkoLocalFlag) o;
        return flaggedByMe == other.flaggedByMe && Objects.equal(syncedUpHash, other.syncedUpHash);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(syncedUpHash, flaggedByMe);
    }
}
