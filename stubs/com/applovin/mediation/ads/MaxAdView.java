// Stand-in for the AppLovin MAX SDK (ad services are not rebuilt here): only what the adapter calls.
// A real android View: a plain coloured strip that stands for the banner.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends View {
    private final MaxAd ad;
    private MaxAdViewAdListener listener;

    public MaxAdView(final String adUnitId, Activity activity) {
        super(activity);
        ad = () -> adUnitId;
        setBackgroundColor(Color.rgb(106, 27, 154));
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaxFullscreenAd.MAIN.post(() -> {
            if (ad.getAdUnitId().isEmpty()) {
                listener.onAdLoadFailed(ad.getAdUnitId(), -1);
            } else {
                listener.onAdLoaded(ad);
            }
        });
    }
}
