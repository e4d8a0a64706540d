/*
 * Five static methods map onto four android.util.Log levels; log and debug both write at debug
 * level, so their output can't be told apart.
 */
package com.drateno.sdk.kit;

import android.util.Log;

/**
 * The library's log, written through android.util.Log under one tag.
 */
public class KitLog {
    private static final String TAG = "Drateno";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logDetail(String message) {
        Log.v(TAG, message);
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
