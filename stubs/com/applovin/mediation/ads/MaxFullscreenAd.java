// Stand-in for the AppLovin MAX SDK (ad services are not rebuilt here): only what the adapter calls.
// Plain behaviour on the main looper, shared by the interstitial and the rewarded ad: a load of a
// non-empty unit id succeeds, an empty one fails; a loaded ad shows once.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

abstract class MaxFullscreenAd {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    final MaxAd ad;
    MaxAdListener listener;
    boolean ready;

    MaxFullscreenAd(final String adUnitId) {
        ad = () -> adUnitId;
    }

    public void loadAd() {
        MAIN.post(() -> {
            if (ad.getAdUnitId() == null || ad.getAdUnitId().isEmpty()) {
                listener.onAdLoadFailed(ad.getAdUnitId(), -1);
            } else {
                ready = true;
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            MAIN.post(() -> listener.onAdDisplayFailed(ad, -1));
            return;
        }
        ready = false;
        MAIN.post(() -> {
            listener.onAdDisplayed(ad);
            play();
            listener.onAdHidden(ad);
        });
    }

    /**
     * What happens between display and hide.
     */
    void play() {
    }
}
