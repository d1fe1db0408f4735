package com.xiaomi.stat;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the stats SDK's event parameters: an ordered map of keys to values.
 */
public class MiStatParams {
    private final Map<String, Object> mParams = new LinkedHashMap<>();

    public void putInt(String key, int value) {
        mParams.put(key, value);
    }

    public void putLong(String key, long value) {
        mParams.put(key, value);
    }

    public void putString(String key, String value) {
        mParams.put(key, value);
    }

    public void putDouble(String key, double value) {
        mParams.put(key, value);
    }

    @Override
    public String toString() {
        return mParams.toString();
    }
}
