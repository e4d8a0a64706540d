// Stand-in for the Chartboost SDK (ad services are not rebuilt here): only what the adapter calls.
// Plain behaviour on the main looper: caching needs a started session; an ad shows only while the
// host activity is resumed (between onResume and onPause), and once.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    public enum CBPIDataUseConsent {
        NO_BEHAVIORAL,
        YES_BEHAVIORAL
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();
    private static boolean started;
    private static Activity resumed;
    private static ChartboostDelegate delegate;
    private static CBPIDataUseConsent consent;

    public static String getSDKVersion() {
        return "stand-in";
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        started = !appId.isEmpty() && !appSignature.isEmpty();
    }

    public static void setPIDataUseConsent(Context context, CBPIDataUseConsent value) {
        consent = value;
    }

    public static CBPIDataUseConsent getPIDataUseConsent() {
        return consent;
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setActivityAttrs(Activity activity) {
    }

    public static void setAutoCacheAds(boolean autoCache) {
    }

    public static void setDelegate(ChartboostDelegate value) {
        delegate = value;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
        resumed = activity;
    }

    public static void onPause(Activity activity) {
        resumed = null;
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        resumed = null;
    }

    public static void cacheInterstitial(final String location) {
        MAIN.post(() -> {
            if (delegate == null) {
                return;
            }
            if (!started) {
                delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
            } else if (delegate.shouldRequestInterstitial(location)) {
                interstitials.add(location);
                delegate.didCacheInterstitial(location);
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static void showInterstitial(final String location) {
        if (resumed == null || !interstitials.contains(location)) {
            return;
        }
        MAIN.post(() -> {
            if (interstitials.remove(location) && delegate.shouldDisplayInterstitial(location)) {
                delegate.didDisplayInterstitial(location);
                delegate.didDismissInterstitial(location);
                delegate.didCloseInterstitial(location);
            }
        });
    }

    public static void cacheRewardedVideo(final String location) {
        MAIN.post(() -> {
            if (delegate == null) {
                return;
            }
            if (!started) {
                delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
            } else {
                rewardedVideos.add(location);
                delegate.didCacheRewardedVideo(location);
            }
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void showRewardedVideo(final String location) {
        if (resumed == null || !rewardedVideos.contains(location)) {
            return;
        }
        MAIN.post(() -> {
            if (rewardedVideos.remove(location) && delegate.shouldDisplayRewardedVideo(location)) {
                delegate.willDisplayVideo(location);
                delegate.didDisplayRewardedVideo(location);
                delegate.didCompleteRewardedVideo(location, 1);
                delegate.didDismissRewardedVideo(location);
                delegate.didCloseRewardedVideo(location);
            }
        });
    }
}
