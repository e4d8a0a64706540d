// Stand-in for the Unity Ads SDK (ad services are not rebuilt here): only what the adapter calls.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Values set here reach the SDK on commit.
 */
public class MetaData {
    private static final Map<String, Object> committed = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    /**
     * Keeps values only in this class; the real commit passes them on to the SDK.
     */
    public void commit() {
        committed.putAll(values);
    }
}
