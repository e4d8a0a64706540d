// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): only what the adapter calls.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A show opens, then closes.
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        MobileAds.MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            if (MobileAds.fills(adUnitId)) {
                loaded = true;
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(1);
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // Opens and closes at once with no user action, unlike the real ad, which closes on
        // dismissal.
        MobileAds.MAIN.post(() -> {
            listener.onAdOpened();
            listener.onAdClosed();
        });
    }
}
