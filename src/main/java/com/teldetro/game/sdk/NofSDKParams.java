package com.teldetro.game.sdk;

import android.os.Bundle;

/**
 * The SDK's settings: the application's manifest meta-data.
 */
public class NofSDKParams {

    private final Bundle metaData;

    public NofSDKParams(Bundle metaData) {
        // A null bundle becomes an empty one, so every getter returns its default: null, false or
        // 0.
        this.metaData = metaData == null ? new Bundle() : metaData;
    }

    /**
     * The value as text, whatever its type in the manifest; null when missing.
     */
    public String getString(String key) {
        Object value = metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public boolean getBoolean(String key) {
        // A typed read: a value stored with another type reads as false or 0 here, unlike
        // getString.
        return metaData.getBoolean(key);
    }

    public int getInt(String key) {
        return metaData.getInt(key);
    }
}
