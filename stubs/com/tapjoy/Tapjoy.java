// Stand-in for the Tapjoy SDK (ad services are not rebuilt here): only what the adapter calls.
// Plain behaviour on the main looper: connect succeeds with an SDK key.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class Tapjoy {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean connected;

    public static String getVersion() {
        return "stand-in";
    }

    /**
     * Does nothing here; the real call turns on SDK debug logging.
     */
    public static void setDebugEnabled(boolean enabled) {
    }

    public static void setActivity(Activity activity) {
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }

    public static void setUserConsent(String value) {
    }

    public static void belowConsentAge(boolean value) {
    }

    /**
     * Context and flags are ignored and only an empty key fails; the real connect reaches the
     * network's servers.
     */
    public static void connect(Context context, final String sdkKey, Hashtable<String, Object> flags, final TJConnectListener listener) {
        MAIN.post(() -> {
            if (sdkKey == null || sdkKey.isEmpty()) {
                listener.onConnectFailure();
            } else {
                connected = true;
                listener.onConnectSuccess();
            }
        });
    }

    public static boolean isConnected() {
        return connected;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }
}
