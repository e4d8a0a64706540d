// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt here): only what the adapter calls.
// Plain behaviour on the main looper, shared by the interstitial and the rewarded ad: a load of a
// non-empty placement id succeeds, an empty one fails; a loaded ad shows once.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class FullscreenAd<L extends AdListener> implements Ad {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String placementId;
    private boolean loaded;
    L listener;

    FullscreenAd(String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        MAIN.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(this, new AdError(1001, "No fill"));
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    /**
     * Throws when nothing is loaded, as showing an unloaded ad does.
     */
    public boolean show() {
        if (!loaded) {
            throw new IllegalStateException("ad not loaded");
        }
        loaded = false;
        MAIN.post(this::play);
        return true;
    }

    public void destroy() {
        loaded = false;
    }

    abstract void play();
}
