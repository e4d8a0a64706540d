/*
 * Connects the Vungle SDK to the shared adapter interface for interstitial and rewarded video.
 * initSdk reads the app ID from online config, trying the video-ad section first and then the
 * interstitial section, and hands Vungle initialization to InitRunnable on the UI thread. Each
 * format's init method reads one placement ID into a static field. Load calls push consent and
 * then request the placement, but only once Vungle reports itself initialized; show calls play the
 * placement if Vungle says it can be played. One load callback and one play callback serve both
 * formats, and they route each SDK event to the interstitial or rewarded listener by comparing the
 * placement ID with the stored fields.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.drateno.advert.AdvertInitCallback;
import com.drateno.advert.AdvertLoadCallback;
import com.drateno.advert.AdvertShowCallback;
import com.drateno.advert.BaseAdvertAdapter;
import com.drateno.advert.onlineconfig.OnlineConfig;
import com.drateno.sdk.kit.KitLog;
import com.drateno.sdk.kit.PrivacyInfo;

/**
 * Vungle 广告适配器
 *
 */
public class AdvertAdaptervungle extends BaseAdvertAdapter {

    /**
     * Left null until initSdk assigns it, and package-private so InitRunnable can pass it to
     * Vungle.init.
     */
    static String vungleAppId;
    /**
     * Static, so all instances of the adapter share it; both callbacks below compare incoming
     * placement IDs against it.
     */
    private static String interstitialPlacementId; //插屏广告PlacementId
    /**
     * Static and shared in the same way; it stays null until initRewardedVideo reads a non-empty
     * value.
     */
    private static String rewardedPlacementId; //激励视频PlacementId


    @Override
    public String getPlatformName() {
        return "Vungle";
    }

    @Override
    public String getSdkVersion() {
        return "6.4.11";
    }

    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void initSdk(Activity activity, AdvertInitCallback callback) {
        // A null callback stops init without any report, and so does a call made after the SDK has
        // already reported success.
        if (callback == null || isSdkInitialized()) {
            return;
        }

        // The interstitial section is read only when the video-ad section gives null or empty, so
        // a value in either section is enough.
        vungleAppId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_VideoAd, "Vungle", "ad_vungle_app_id");
        if (TextUtils.isEmpty(vungleAppId)) {
            vungleAppId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_InterstitialAd, "Vungle", "ad_vungle_app_id");
        }
        if (TextUtils.isEmpty(vungleAppId)) {
            KitLog.log("[AdvertAdaptervungle] Initialize sdk failure, appId: " + vungleAppId);
            // The failure goes out before any SDK call, and the SDK-initialized flag stays false,
            // so a later initSdk call will try again.
            callback.onInitFailed(5, 0, "appId is null", getPlatformName());
            return;
        }

        // The result comes later, through InitCallbackListener, and never before this method
        // returns.
        activity.runOnUiThread(new InitRunnable(this, activity, callback));

    }

    @Override
    public void initInterstitial(Activity activity, AdvertInitCallback callback) {
        if (callback == null) {
            return;
        }

        // Unlike initSdk, this can be called again: each call rereads the placement ID and
        // overwrites the shared static field.
        interstitialPlacementId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_InterstitialAd, "Vungle", "ad_vungle_inter_placementid");
        if (TextUtils.isEmpty(interstitialPlacementId)) {
            KitLog.log("[AdvertAdaptervungle] Initialize interstitial video ad failure, interstitialPlacementId is null");
            callback.onInitFailed(5, 0, "interstitialPlacementId is null", getPlatformName());
            return;
        }
        // A non-empty ID is enough to mark the format initialized; Vungle is not contacted here.
        setInterstitialInitialized(true);
        KitLog.log("[AdvertAdaptervungle] Initialize interstitial video ad successful, interstitialPlacementId: " + interstitialPlacementId);
        callback.onInitSuccess(getPlatformName());

    }

    @Override
    public void showInterstitial(Activity activity, AdvertShowCallback callback) {
        // The listener is stored before the readiness check so that playAdCallback can route later
        // start, end and error events to it.
        setInterstitialListener(callback);
        boolean isReady = isInterstitialReady(activity);
        KitLog.log("[AdvertAdaptervungle] Showing interstitial video ad...");
        if (isReady) {
            // Playback events arrive later through playAdCallback, which matches them back to this
            // format by placement ID.
            Vungle.playAd(interstitialPlacementId, null, playAdCallback);
        } else {
            // When canPlayAd is false nothing is played, and the error goes only to this call's
            // callback, with code 3.
            callback.onError(3, "The AD has not been cached successfully, try again later.", getPlatformName());
        }
    }

    @Override
    public void loadInterstitial(Activity activity, AdvertLoadCallback callback) {
        // The load listener is stored even if Vungle is not initialized. In that case no load is
        // requested and the listener is never called.
        setInterstitialLoadListener(callback);
        KitLog.log("[AdvertAdaptervungle] Loading interstitial video ad...");

        // Consent is pushed again before every load, so each request uses the privacy settings
        // current at that moment.
        updateConsent();
        if (Vungle.isInitialized()) {
            Vungle.loadAd(interstitialPlacementId, loadAdCallback);
        }
    }

    @Override
    public boolean isInterstitialReady(Activity activity) {
        // Vungle answers this for the stored placement ID, so the result also depends on a load
        // having finished for that ID.
        return Vungle.canPlayAd(interstitialPlacementId);
    }


    @Override
    public void initRewardedVideo(Activity activity, AdvertInitCallback callback) {
        if (callback == null) {
            return;
        }
        // The rewarded ID comes only from the video-ad section, with no fallback to the
        // interstitial section.
        rewardedPlacementId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_VideoAd, "Vungle", "ad_vungle_video_placementid");
        if (TextUtils.isEmpty(rewardedPlacementId)) {
            KitLog.log("[AdvertAdaptervungle] Initialize rewarded video ad failure, rewardedPlacementId is null");
            callback.onInitFailed(5, 0, "rewardedPlacementId is null", getPlatformName());
            return;
        }
        setRewardedInitialized(true);
        KitLog.log("[AdvertAdaptervungle] Initialize rewarded video ad successful, rewardedPlacementId: " + rewardedPlacementId);
        callback.onInitSuccess(getPlatformName());
    }

    @Override
    public void showRewardedVideo(Activity activity, AdvertShowCallback callback) {
        setRewardedListener(callback);
        boolean isReady = isRewardedReady(activity);
        KitLog.log("[AdvertAdaptervungle] Showing rewarded video ad...");
        if (isReady) {
            Vungle.playAd(rewardedPlacementId, null, playAdCallback);
        } else {
            // Same path as the interstitial show, but the error code here is 2 where the
            // interstitial uses 3.
            callback.onError(2, "The AD has not been cached successfully, try again later.", getPlatformName());
        }

    }

    @Override
    public void loadRewardedVideo(Activity activity, AdvertLoadCallback callback) {
        setRewardedLoadListener(callback);
        KitLog.log("[AdvertAdaptervungle] Loading rewarded video ad...");
        updateConsent();
        if (Vungle.isInitialized()) {
            Vungle.loadAd(rewardedPlacementId, loadAdCallback);
        }
    }

    @Override
    public boolean isRewardedReady(Activity activity) {
        return Vungle.canPlayAd(rewardedPlacementId);
    }

    /**
     * 更新同意信息
     */
    final void updateConsent() {
        // Settings come from the base adapter; when they are null, Vungle's consent status is left
        // as it was and only a log line is written.
        PrivacyInfo info = getPrivacySettings();
        if (info != null) {
            KitLog.log("[AdvertAdaptervungle] GDPR: " + info.isUserConsent() +
                    ", COPPA: " + info.isAgeRestrictedUser() +
                    ", CCPA: " + info.isDoNotSell());
            // Only the user-consent flag reaches Vungle: true maps to OPTED_IN and false to
            // OPTED_OUT. The COPPA and CCPA values are only logged.
            Vungle.updateConsentStatus(
                    info.isUserConsent() ?
                            Vungle.Consent.OPTED_IN
                            :
                            Vungle.Consent.OPTED_OUT,
                    ""
            );
        } else {
            KitLog.log("[AdvertAdaptervungle] Privacy Settings was not obtained");
        }
    }

    /**
     * PlayAd callback
     */
    private final PlayAdCallback playAdCallback = new PlayAdCallback() {
        // Start, end and error events all use the same routing: a listener is called only when it
        // is set and the placement ID equals that format's stored ID.
        @Override
        public void onAdStart(String placementReferenceId) {
            KitLog.log("[AdvertAdaptervungle] PlayAdCallback onAdStart, placementReferenceId: " + placementReferenceId);
            // The two checks are independent, so if both formats were configured with the same
            // placement ID, each listener would receive the event.
            if (placementReferenceId.equals(interstitialPlacementId) && getInterstitialListener() != null) {
                getInterstitialListener().onEvent(4, getPlatformName());
            }
            if (placementReferenceId.equals(rewardedPlacementId) && getRewardedListener() != null) {
                getRewardedListener().onEvent(4, getPlatformName());
            }
        }

        @Override
        public void onAdEnd(String placementReferenceId, boolean completed, boolean isCTAClicked) {
            KitLog.log("[AdvertAdaptervungle] PlayAdCallback onAdEnd, placementReferenceId: " + placementReferenceId + ", completed: " + completed + ", isCTAClicked: " + isCTAClicked);

            // An interstitial end sends 2 only when the call-to-action was clicked and then always
            // sends 0; the completed flag is ignored for this format.
            if (placementReferenceId.equals(interstitialPlacementId) && getInterstitialListener() != null) {
                if (isCTAClicked) {
                    getInterstitialListener().onEvent(2, getPlatformName());
                }
                getInterstitialListener().onEvent(0, getPlatformName());
            }

            if (placementReferenceId.equals(rewardedPlacementId) && getRewardedListener() != null) {
                // A rewarded end sends 2 only when the CTA was clicked, 5 only when completed, and
                // 0 last, so 5 always comes before 0.
                if (isCTAClicked) {
                    getRewardedListener().onEvent(2, getPlatformName());
                }
                if (completed) {//播放完成
                    KitLog.log("[AdvertAdaptervungle] Vungle,  onAdEnd  关闭");
                    getRewardedListener().onEvent(5, getPlatformName());
                }
                getRewardedListener().onEvent(0, getPlatformName());
            }
        }

        @Override
        public void onError(String placementReferenceId, Throwable throwable) {
            // A playback error goes to the show listener of the placement that failed.
            KitLog.log("[AdvertAdaptervungle] PlayAdCallback onError, placementReferenceId: " + placementReferenceId + ", Throwable message: " + throwable.getMessage());
            // Adding "" turns a null throwable message into the text "null" instead of passing
            // null on. Both formats use error code 2.
            if (placementReferenceId.equals(interstitialPlacementId) && getInterstitialListener() != null) {
                getInterstitialListener().onError(2, throwable.getMessage() + "", getPlatformName());
            }
            if (placementReferenceId.equals(rewardedPlacementId) && getRewardedListener() != null) {
                getRewardedListener().onError(2, throwable.getMessage() + "", getPlatformName());
            }
        }
    };


    /**
     * LoadAd callback
     */
    private final LoadAdCallback loadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementReferenceId) {
            KitLog.log("[AdvertAdaptervungle] LoadAdCallback onAdLoad, placementReferenceId: " + placementReferenceId);
            // The null check on the listener comes first, so a load event for a format that has
            // had no load call is ignored.
            if (getInterstitialLoadListener() != null && placementReferenceId.equals(interstitialPlacementId)) {
                getInterstitialLoadListener().onLoadSuccess(getPlatformName());
            }
            if (getRewardedLoadListener() != null && placementReferenceId.equals(rewardedPlacementId)) {
                getRewardedLoadListener().onLoadSuccess(getPlatformName());
            }
        }

        @Override
        public void onError(String placementReferenceId, Throwable throwable) {
            KitLog.log("[AdvertAdaptervungle] LoadAdCallback onError placementReferenceId: " + placementReferenceId + ", Throwable message: " + throwable.getMessage());
            if (getInterstitialLoadListener() != null && placementReferenceId.equals(interstitialPlacementId)) {
                // A load failure reports code 6 and a secondary code of 0, with the throwable's
                // message as text.
                getInterstitialLoadListener().onLoadFailed(6, 0, throwable.getMessage() + "", getPlatformName());
            }
            if (getRewardedLoadListener() != null && placementReferenceId.equals(rewardedPlacementId)) {
                getRewardedLoadListener().onLoadFailed(6, 0, throwable.getMessage() + "", getPlatformName());
            }
        }
    };


}
