package com.syvavia.ekosdk.internal.data.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The API key of the network the SDK was set up with; one row.
 */
@Entity(tableName = "api_key")
public class EkoApiKey {

    @NonNull
    private final String apiKey;
    @PrimaryKey
    private final int id;

    public EkoApiKey(@NonNull String apiKey, int id) {
        this.apiKey = apiKey;
        this.id = id;
    }

    @NonNull
    public String getApiKey() { return apiKey; }

    public int getId() { return id; }
}
