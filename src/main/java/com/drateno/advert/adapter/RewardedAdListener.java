/*
 * Forwards AppLovin rewarded-ad events to callbacks stored on the adapter and keeps an ad loading.
 * Load results go to the load callback and playback events to the show callback. Both are read
 * from the adapter when each event arrives, so the latest load or show call's callback receives
 * it. After the ad is hidden or fails to display it requests a new ad at once; after a failed load
 * it retries after a delay.
 */
package com.drateno.advert.adapter;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.drateno.sdk.kit.KitLog;

/**
 * Same pattern as MaxInterstitialAdListener: listeners are read from the adapter at each event.
 */
class RewardedAdListener implements MaxRewardedAdListener {

    /**
     * The adapter creates this listener in a field initializer, and rewardedAd is read through
     * this reference at each event.
     */
    final AdvertAdapterapplovinmax adapter;

    RewardedAdListener(AdvertAdapterapplovinmax adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        KitLog.log("[AdvertAdapterapplovinmax] RewardedAd onAdLoaded");
        if (adapter.getRewardedLoadListener() != null)
            adapter.getRewardedLoadListener().onLoadSuccess(adapter.getPlatformName());
    }

    @Override
    public void onAdLoadFailed(String adUnitId, int errorCode) {
        KitLog.log("[AdvertAdapterapplovinmax] RewardedAd onAdLoadFailed, adUnitId: " + adUnitId + ", errorCode: " + errorCode);
        if (adapter.getRewardedLoadListener() != null)
            adapter.getRewardedLoadListener().onLoadFailed(6, errorCode, adUnitId, adapter.getPlatformName());
        // new Handler() binds to the Looper of the thread delivering this failure, and the retry
        // runs 3000 ms later. Each failure schedules another, so repeated failures keep retrying:
        // fail at 0 s, reload near 3 s, fail again, reload near 6 s.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter.rewardedAd != null) adapter.rewardedAd.loadAd();
            }
        }, 3000);
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        KitLog.log("[AdvertAdapterapplovinmax] RewardedAd onAdDisplayed, UnitId: " + maxAd.getAdUnitId());
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        KitLog.log("[AdvertAdapterapplovinmax] RewardedAd onAdHidden, UnitId: " + maxAd.getAdUnitId());
        if (adapter.getRewardedListener() != null)
            adapter.getRewardedListener().onEvent(0, adapter.getPlatformName());
        // Reloading right after the ad closes prepares the next show.
        if (adapter.rewardedAd != null) adapter.rewardedAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        KitLog.log("[AdvertAdapterapplovinmax] RewardedAd onAdClicked, UnitId: " + maxAd.getAdUnitId());
        if (adapter.getRewardedListener() != null)
            adapter.getRewardedListener().onEvent(2, adapter.getPlatformName());
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, int errorCode) {
        KitLog.log("[AdvertAdapterapplovinmax] RewardedAd onAdDisplayFailed, errorCode: " + errorCode + ", UnitId: " + maxAd.getAdUnitId());
        if (adapter.getRewardedListener() != null)
            adapter.getRewardedListener().onError(6, errorCode + "", adapter.getPlatformName());

        // A failed display also requests a fresh ad, since this one did not play.
        if (adapter.rewardedAd != null) adapter.rewardedAd.loadAd();
    }

    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {
        KitLog.log("[AdvertAdapterapplovinmax] RewardedAd onRewardedVideoStarted, UnitId: " + maxAd.getAdUnitId());
        if (adapter.getRewardedListener() != null)
            adapter.getRewardedListener().onEvent(4, adapter.getPlatformName());
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {
        KitLog.log("[AdvertAdapterapplovinmax] RewardedAd onRewardedVideoCompleted, UnitId: " + maxAd.getAdUnitId());
        if (adapter.getRewardedListener() != null)
            adapter.getRewardedListener().onEvent(5, adapter.getPlatformName());
    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {

    }
}
