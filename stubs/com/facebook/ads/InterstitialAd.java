// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt here): only what the adapter calls.
package com.facebook.ads;

import android.content.Context;

/**
 * A show is displayed, logs its impression, then is dismissed.
 */
public class InterstitialAd extends FullscreenAd<InterstitialAdListener> {
    /**
     * Displayed, impression and dismissed fire back to back, unlike the real SDK, where dismissal
     * waits for the user.
     */
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    void play() {
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        listener.onInterstitialDismissed(this);
    }
}
