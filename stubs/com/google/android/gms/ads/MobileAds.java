// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): only what the adapter calls.
// Plain behaviour on the main looper: a load with a non-empty unit id succeeds, with an empty one
// fails (code 1, invalid request); a loaded ad shows once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static RewardedVideoAd rewardedVideoAd;

    /**
     * Does nothing here; the real call starts the SDK with the app id.
     */
    public static void initialize(Context context, String applicationId) {
    }

    /**
     * One rewarded instance per app.
     */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }

    static boolean fills(String adUnitId) {
        return adUnitId != null && !adUnitId.isEmpty();
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
