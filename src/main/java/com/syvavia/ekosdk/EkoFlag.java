package com.syvavia.ekosdk;

import com.elvivik.socialcloud.sdk.api.core.AmityCoreClient;

import java.math.BigInteger;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server's flag summary of an object: a Bloom filter of the ids of the users who flagged it
 * ({@code bits} bits in the hex string {@code hash}, {@code hashes} positions a user). It can tell
 * for sure that the current user did not flag the object; a match has to be asked of the server.
 */
public class EkoFlag {

    private static final long CHECK_INTERVAL_MILLIS = 60_000;
    private static final Map<String, Long> LAST_CHECKS = new ConcurrentHashMap<>();

    private String hash = "";
    private int bits;
    private int hashes;

    public String getHash() {
        return hash;
    }

    public boolean mightFlaggedByMe() {
        if (bits <= 0 || hash == null || hash.isEmpty()) {
            return false;
        }
        BigInteger filter = new BigInteger(hash, 16);
        String userId = AmityCoreClient.INSTANCE.getUserId();
        for (int i = 0; i < hashes; i++) {
            if (!filter.testBit(position(userId, i, bits))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the server may be asked about this object again: at most once a minute.
     */
    public boolean expired(String id) {
        long now = System.currentTimeMillis();
        Long last = LAST_CHECKS.get(id);
        if (last != null && now - last < CHECK_INTERVAL_MILLIS) {
            return false;
        }
        LAST_CHECKS.put(id, now);
        return true;
    }

    static int position(String userId, int seed, int bits) {
        return Math.floorMod((userId + ":" + seed).hashCode(), bits);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EkoFlag)) return false;
        EkoFlag other = (EkoFlag) o;
        return bits == other.bits && hashes == other.hashes && hash.equals(other.hash);
    }

    @Override
    public int hashCode() {
        return hash.hashCode() * 31 + bits * 7 + hashes;
    }
}
