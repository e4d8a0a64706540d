// Stand-in for the Vungle SDK (ad services are not rebuilt here): only what the adapter calls.
// Plain behaviour on the main looper: init succeeds with an app id; a load of a non-empty
// placement succeeds; a loaded placement plays once: start, then a completed end.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    public enum Consent {
        OPTED_IN,
        OPTED_OUT
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();
    private static boolean initialized;
    private static Consent consent;

    /**
     * Context is ignored; success depends only on a non-empty app id, and onAutoCacheAdAvailable
     * never fires.
     */
    public static void init(String appId, Context context, final InitCallback callback) {
        final boolean ok = appId != null && !appId.isEmpty();
        MAIN.post(() -> {
            if (ok) {
                initialized = true;
                callback.onSuccess();
            } else {
                callback.onError(new IllegalArgumentException("app id is empty"));
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        MAIN.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                callback.onError(placementId, new IllegalArgumentException("placement id is empty"));
            } else {
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    /**
     * adConfig is ignored and every play ends completed with no click, unlike the real SDK.
     */
    public static void playAd(final String placementId, Object adConfig, final PlayAdCallback callback) {
        if (!loaded.remove(placementId)) {
            MAIN.post(() -> callback.onError(placementId, new IllegalStateException("not loaded")));
            return;
        }
        MAIN.post(() -> {
            callback.onAdStart(placementId);
            callback.onAdEnd(placementId, true, false);
        });
    }

    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
        consent = status;
    }

    public static Consent getConsentStatus() {
        return consent;
    }
}
