// Stand-in for the ironSource SDK (ad services are not rebuilt here): only what the adapter calls.
// Plain behaviour on the main looper: after init with an app key, rewarded videos load by
// themselves (availability turns true, and again after each close); an interstitial loads on
// request. Ads show only while the host activity is resumed (between onResume and onPause).
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean initialized;
    private static boolean resumed = true;
    private static boolean rewardedAvailable;
    private static boolean interstitialReady;
    private static Boolean consent;
    private static RewardedVideoListener rewardedListener;
    private static InterstitialListener interstitialListener;

    public static void init(Activity activity, String appKey) {
        initialized = appKey != null && !appKey.isEmpty();
        loadRewardedVideo();
    }

    public static void onResume(Activity activity) {
        resumed = true;
    }

    public static void onPause(Activity activity) {
        resumed = false;
    }

    public static void setConsent(boolean value) {
        consent = value;
    }

    public static Boolean getConsent() {
        return consent;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedListener = listener;
        loadRewardedVideo();
    }

    private static void loadRewardedVideo() {
        MAIN.post(() -> {
            if (initialized && rewardedListener != null) {
                rewardedAvailable = true;
                rewardedListener.onRewardedVideoAvailabilityChanged(true);
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedAvailable;
    }

    public static void showRewardedVideo() {
        if (!rewardedAvailable || !resumed) {
            MAIN.post(() -> rewardedListener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show")));
            return;
        }
        rewardedAvailable = false;
        // The whole show, reward included, runs at once with no user watching; the real SDK spaces
        // these over playback.
        MAIN.post(() -> {
            rewardedListener.onRewardedVideoAvailabilityChanged(false);
            rewardedListener.onRewardedVideoAdOpened();
            rewardedListener.onRewardedVideoAdStarted();
            rewardedListener.onRewardedVideoAdEnded();
            // Reward name and amount are fixed here; the real SDK reads them from the placement's
            // settings.
            rewardedListener.onRewardedVideoAdRewarded(new Placement("Reward", 1));
            rewardedListener.onRewardedVideoAdClosed();
            loadRewardedVideo();
        });
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        MAIN.post(() -> {
            if (interstitialListener == null) {
                return;
            }
            if (initialized) {
                interstitialReady = true;
                interstitialListener.onInterstitialAdReady();
            } else {
                interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(508, "Init not called"));
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        if (!interstitialReady || !resumed) {
            MAIN.post(() -> interstitialListener.onInterstitialAdShowFailed(new IronSourceError(509, "No ads to show")));
            return;
        }
        interstitialReady = false;
        // Opened, show-succeeded and closed come back to back, whereas the real SDK closes only on
        // user dismissal.
        MAIN.post(() -> {
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdShowSucceeded();
            interstitialListener.onInterstitialAdClosed();
        });
    }
}
