/*
 * Wraps the library's private SharedPreferences file with string reads and writes and a boolean
 * write.
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every value the library keeps lives in this one preferences file.
 */
public class PreferenceUtils {
    private static final String FILE_NAME = "drateno_sdk";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes synchronously and blocks until the value is stored, so a call on the main
        // thread does disk I/O there.
        preferences(context).edit().putString(key, value).commit();
    }

    /**
     * Gives "" for a key that was never set.
     */
    public static String getString(Context context, String key) {
        // The "" default is what lets DeviceUtils.getDeviceId report no stored id.
        return preferences(context).getString(key, "");
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).commit();
    }
}
