/*
 * Turns the interstitial SDK's listener events into the adapter's load and show callbacks.
 * Failures use type 6, and the events shown, closed and clicked become 4, 0 and 2. It also keeps
 * an ad coming: a failed load is retried after a delay, and a close or a display failure starts a
 * new load at once. Every forward checks its listener for null first, so an event that arrives
 * before any caller has registered is only logged.
 */
package com.drateno.advert.adapter;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.drateno.sdk.kit.KitLog;

/**
 * Reads the adapter's load and show listeners at each event, so callbacks go to whichever caller
 * registered most recently.
 */
class MaxInterstitialAdListener implements MaxAdListener {

    /**
     * Shared with the adapter. Its listener getters and its interstitialAd field are read at each
     * event rather than kept here.
     */
    final AdvertAdapterapplovinmax adapter;

    MaxInterstitialAdListener(AdvertAdapterapplovinmax adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        KitLog.log("[AdvertAdapterapplovinmax] InterstitialAd onAdLoaded, UnitId: " + maxAd.getAdUnitId());
        if (adapter.getInterstitialLoadListener() != null)
            adapter.getInterstitialLoadListener().onLoadSuccess(adapter.getPlatformName());
    }

    @Override
    public void onAdLoadFailed(String adUnitId, int errorCode) {
        KitLog.log("[AdvertAdapterapplovinmax] InterstitialAd onAdLoadFailed, adUnitId: " + adUnitId + ", errorCode: " + errorCode);
        // The unit id goes in the message slot, so a caller's load-failure message is the id, not
        // a text.
        if (adapter.getInterstitialLoadListener() != null)
            adapter.getInterstitialLoadListener().onLoadFailed(6, errorCode, adUnitId, adapter.getPlatformName());
        // Retries 3000 ms after each failure, and each new failure schedules another retry. new
        // Handler() uses the calling thread's Looper, so this callback must arrive on a thread
        // that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the retry runs, not when it is scheduled, so a retry after
                // interstitialAd is cleared does nothing.
                if (adapter.interstitialAd != null) adapter.interstitialAd.loadAd();
            }
        }, 3000);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        KitLog.log("[AdvertAdapterapplovinmax] InterstitialAd onAdDisplayed, UnitId: " + ad.getAdUnitId());
        if (adapter.getInterstitialListener() != null)
            adapter.getInterstitialListener().onEvent(4, adapter.getPlatformName());
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        KitLog.log("[AdvertAdapterapplovinmax] InterstitialAd onAdHidden, UnitId: " + ad.getAdUnitId());
        if (adapter.getInterstitialListener() != null)
            adapter.getInterstitialListener().onEvent(0, adapter.getPlatformName());
        // Starts the next load as soon as the ad is closed, so a later show can find one ready.
        if (adapter.interstitialAd != null) adapter.interstitialAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        KitLog.log("[AdvertAdapterapplovinmax] InterstitialAd onAdClicked, UnitId: " + ad.getAdUnitId());
        if (adapter.getInterstitialListener() != null)
            adapter.getInterstitialListener().onEvent(2, adapter.getPlatformName());
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, int errorCode) {
        KitLog.log("[AdvertAdapterapplovinmax] InterstitialAd onAdDisplayFailed, UnitId: " + ad.getAdUnitId());
        // Passes 6 as the code and the SDK's error code as the text: errorCode -1 reaches the
        // caller as message "-1".
        if (adapter.getInterstitialListener() != null)
            adapter.getInterstitialListener().onError(6, errorCode + "", adapter.getPlatformName());

        // A display failure also triggers a fresh load, but with no delay.
        if (adapter.interstitialAd != null) adapter.interstitialAd.loadAd();
    }
}
