/*
 * Connects the Tapjoy SDK to the BaseAdvertAdapter contract, which has init, load, show and
 * readiness methods for interstitial and rewarded ads. initSdk reads an app key from online config
 * and connects asynchronously. The two init methods store placement IDs, and each load builds a
 * new TJPlacement from those IDs and requests content. The listener fields turn Tapjoy callbacks
 * into the load and show callbacks that the base class holds. The call order matters: initSdk must
 * finish connecting and the matching init must store an ID before a load makes a request, and show
 * acts only once that placement reports content ready.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;
import com.tapjoy.TapjoyLog;
import com.drateno.advert.AdvertInitCallback;
import com.drateno.advert.AdvertLoadCallback;
import com.drateno.advert.AdvertShowCallback;
import com.drateno.advert.BaseAdvertAdapter;
import com.drateno.advert.onlineconfig.OnlineConfig;
import com.drateno.sdk.kit.KitLog;
import com.drateno.sdk.kit.PrivacyInfo;

import java.util.Hashtable;

public class AdvertAdaptertapjoy extends BaseAdvertAdapter {
    /**
     * Replaced by every loadInterstitial that runs while connected, and null until the first one;
     * isInterstitialReady and showInterstitial read it.
     */
    private TJPlacement interstitialPlacement;
    private TJPlacement rewardedPlacement;

    /**
     * Set by initRewardedVideo and initInterstitial and read by the loads; being static, they are
     * shared by every instance of this adapter.
     */
    private static String videoPlacementId;
    private static String interstitialPlacementId;

    @Override
    public String getPlatformName() {
        return "Tapjoy";
    }

    @Override
    public String getSdkVersion() {
        return Tapjoy.getVersion();
    }

    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onActivityResume(Activity activity) {
        // Resume and pause are forwarded to Tapjoy as activity start and stop, so each resumed
        // activity gets a matching stop on pause.
        Tapjoy.onActivityStart(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        Tapjoy.onActivityStop(activity);
    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void initSdk(Activity activity, AdvertInitCallback initCallback) {
        // With no callback there is nowhere to report, so nothing is connected and the SDK flag
        // stays unset.
        if (initCallback == null) {
            return;
        }

        // The app key comes from the video-ad config first, with the interstitial config as
        // fallback, so a key in either section is enough.
        String sdkKey = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_VideoAd, "Tapjoy", "ad_tapjoy_appkey");
        if (TextUtils.isEmpty(sdkKey)) {
            sdkKey = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_InterstitialAd, "Tapjoy", "ad_tapjoy_appkey");
        }

        if (TextUtils.isEmpty(sdkKey)) {
            KitLog.debug("[AdvertAdaptertapjoy] Initialize sdk failure, appkey is null");
            initCallback.onInitFailed(5, 0, "appkey is null", getPlatformName());
            return;
        }

        // Logging is turned off in three places before connecting: the connect flag, given as the
        // string "false", and both debug switches.
        Hashtable<String, Object> connectFlags = new Hashtable<>();
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "false");
        Tapjoy.setDebugEnabled(false);
        TapjoyLog.setDebugEnabled(false);
        Tapjoy.setActivity(activity);

        // Privacy settings are applied before connect, so consent is already set when the
        // connection is made.
        applyPrivacy(activity);

        // connect is asynchronous. The SDK flag is set only in onConnectSuccess, and a failure
        // reports code 0 and leaves the flag unset.
        Tapjoy.connect(activity.getApplicationContext(), sdkKey, connectFlags, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                KitLog.debug("[AdvertAdaptertapjoy] Initialize sdk successful, onConnectSuccess");
                setSdkInitialized(true);
                initCallback.onInitSuccess(getPlatformName());
            }

            @Override
            public void onConnectFailure() {
                KitLog.debug("[AdvertAdaptertapjoy] Initialize sdk failure, onConnectFailure");
                initCallback.onInitFailed(0, 0, "connect failure", getPlatformName());
            }
        });
    }

    // Passes the user's privacy settings on to the Tapjoy SDK
    private void applyPrivacy(Activity activity) {
        // A null result passes nothing to Tapjoy, so any values set earlier stay in place.
        PrivacyInfo privacyInfo = getPrivacySettings();
        if (privacyInfo != null) {
            KitLog.debug("[AdvertAdaptertapjoy] GDPR: " + privacyInfo.isUserConsent() + ", COPPA: " + privacyInfo.isAgeRestrictedUser() + ", CCPA: " + privacyInfo.isDoNotSell());
            // Consent is sent as the string "1" or "0". The do-not-sell value is only logged and
            // never passed to Tapjoy.
            Tapjoy.setUserConsent(privacyInfo.isUserConsent() ? "1" : "0");
            Tapjoy.belowConsentAge(privacyInfo.isAgeRestrictedUser());
            // Because both loads call this method, the SDK's activity is set again on every load.
            Tapjoy.setActivity(activity);
        } else {
            KitLog.debug("[AdvertAdaptertapjoy] Privacy Settings was not obtained");
        }
    }

    @Override
    public void initInterstitial(Activity activity, AdvertInitCallback initCallback) {
        if (initCallback == null) {
            return;
        }

        // Only the interstitial config is read, with no fallback. Success just stores the ID and
        // makes no request until loadInterstitial.
        interstitialPlacementId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_InterstitialAd, "Tapjoy", "ad_tapjoy_placement_interstitial");
        if (TextUtils.isEmpty(interstitialPlacementId)) {
            KitLog.debug("[AdvertAdaptertapjoy] Initialize interstitial video ad failure, placementInterstitial is null");
            initCallback.onInitFailed(5, 0, "placementInterstitial is null", getPlatformName());
            return;
        }

        setInterstitialInitialized(true);
        KitLog.debug("[AdvertAdaptertapjoy] Initialize interstitial video ad successful, placementInterstitial: " + interstitialPlacementId);
        initCallback.onInitSuccess(getPlatformName());
    }

    @Override
    public void showInterstitial(final Activity activity, AdvertShowCallback showCallback) {
        // The show callback is stored before posting, so the placement listener's show, dismiss
        // and click events reach this caller.
        setInterstitialListener(showCallback);
        try {
            // When the caller is already on the UI thread, runOnUiThread runs the block at once,
            // so an exception from showContent then reaches this catch; otherwise only posting
            // errors do. If the ad is not ready, the block does nothing and the callback gets no
            // answer.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isInterstitialReady(activity)) {
                        KitLog.debug("[AdvertAdaptertapjoy] Showing interstitial video ad...");
                        interstitialPlacement.showContent();
                    }
                }
            });
        } catch (Exception e) {
            showCallback.onError(2, "Exception", "Tapjoy");
        }
    }

    @Override
    public void loadInterstitial(Activity activity, AdvertLoadCallback loadCallback) {
        // Stored first so that onContentReady or onRequestFailure, fired by the request below, can
        // find it.
        setInterstitialLoadListener(loadCallback);
        try {
            applyPrivacy(activity);

            // When the SDK is not connected, no request is made and loadCallback is never called,
            // so a load only has an effect after initSdk succeeds.
            if (Tapjoy.isConnected()) {
                KitLog.debug("[AdvertAdaptertapjoy] Loading interstitial video ad...");
                // A new placement replaces the previous one, so readiness and show always refer to
                // the latest request.
                interstitialPlacement = Tapjoy.getPlacement(interstitialPlacementId, interstitialPlacementListener);
                interstitialPlacement.requestContent();
            } else {
                KitLog.debug("[AdvertAdaptertapjoy] SDK must finish connecting before requesting content.");
            }
        } catch (Exception e) {
            // Exceptions are only logged, and the load callback is not notified.
            KitLog.debug("Tapjoy SDK Exception .");
        }
    }

    @Override
    public boolean isInterstitialReady(Activity activity) {
        // True only after a load has created the placement and Tapjoy reports its content ready.
        return interstitialPlacement != null && interstitialPlacement.isContentReady();
    }

    @Override
    public void initRewardedVideo(Activity activity, AdvertInitCallback initCallback) {
        if (initCallback == null) {
            return;
        }

        // Read from the video-ad config only. An empty value fails with code 5 and leaves the
        // rewarded flag unset.
        videoPlacementId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_VideoAd, "Tapjoy", "ad_tapjoy_placement_video");
        if (TextUtils.isEmpty(videoPlacementId)) {
            KitLog.debug("[AdvertAdaptertapjoy] Initialize rewarded video ad failure, placementVideo is null");
            initCallback.onInitFailed(5, 0, "placementVideo is null", getPlatformName());
            return;
        }

        setRewardedInitialized(true);
        KitLog.debug("[AdvertAdaptertapjoy] Initialize rewarded video ad successful, placementVideo: " + videoPlacementId);
        initCallback.onInitSuccess(getPlatformName());
    }

    @Override
    public void showRewardedVideo(final Activity activity, AdvertShowCallback showCallback) {
        // Works like showInterstitial but without a try/catch, so an exception from posting or
        // showing goes to the caller.
        setRewardedListener(showCallback);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isRewardedReady(activity)) {
                    KitLog.debug("[AdvertAdaptertapjoy] Showing rewarded video ad...");
                    rewardedPlacement.showContent();
                }
            }
        });
    }

    @Override
    public void loadRewardedVideo(Activity activity, AdvertLoadCallback loadCallback) {
        setRewardedLoadListener(loadCallback);
        try {
            applyPrivacy(activity);

            if (Tapjoy.isConnected()) {
                KitLog.debug("[AdvertAdaptertapjoy] Loading rewarded video ad...");
                rewardedPlacement = Tapjoy.getPlacement(videoPlacementId, rewardedPlacementListener);
                // The video listener is attached before requestContent so that video completion
                // for this placement reaches rewardedVideoListener.
                rewardedPlacement.setVideoListener(rewardedVideoListener);
                rewardedPlacement.requestContent();
            } else {
                KitLog.debug("[AdvertAdaptertapjoy] SDK must finish connecting before requesting content.");
            }
        } catch (Exception e) {
            // Both Exception and Error are caught and printed; the load callback is not told of
            // either.
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isRewardedReady(Activity activity) {
        return rewardedPlacement != null && rewardedPlacement.isContentReady();
    }

    /**
     * One listener serves every rewarded placement. Content ready becomes load success. A request
     * failure becomes onLoadFailed with 6 and Tapjoy's own code and message. Show, dismiss and
     * click send events 4, 0 and 2. Purchase and reward requests are only logged, and the reward
     * event comes from rewardedVideoListener instead.
     */
    private TJPlacementListener rewardedPlacementListener = new TJPlacementListener() {
        @Override
        public void onRequestSuccess(TJPlacement tjPlacement) {
            KitLog.debug("[AdvertAdaptertapjoy] RewardedAd onRequestSuccess");
        }

        @Override
        public void onContentReady(TJPlacement tjPlacement) {
            KitLog.debug("[AdvertAdaptertapjoy] RewardedAd onContentReady");
            // Each forward checks for null because the listener may not have been set by a load or
            // show call.
            if (getRewardedLoadListener() != null) {
                getRewardedLoadListener().onLoadSuccess(getPlatformName());
            }
        }

        @Override
        public void onContentShow(TJPlacement tjPlacement) {
            KitLog.debug("[AdvertAdaptertapjoy] RewardedAd onContentShow");
            if (getRewardedListener() != null) {
                getRewardedListener().onEvent(4, getPlatformName());
            }
        }

        @Override
        public void onContentDismiss(TJPlacement tjPlacement) {
            KitLog.debug("[AdvertAdaptertapjoy] RewardedAd onContentDismiss");
            if (getRewardedListener() != null) {
                getRewardedListener().onEvent(0, getPlatformName());
            }
        }

        @Override
        public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId) {
            KitLog.debug("[AdvertAdaptertapjoy] RewardedAd onPurchaseRequest");
        }

        @Override
        public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String itemId, int quantity) {
            KitLog.debug("[AdvertAdaptertapjoy] RewardedAd onRewardRequest");
        }

        @Override
        public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
            KitLog.debug("[AdvertAdaptertapjoy] RewardedAd onRequestFailure, tjPlacement: " + tjPlacement + ", tjError code: " + tjError.code + ", tjError message: " + tjError.message);
            if (getRewardedLoadListener() != null) {
                getRewardedLoadListener().onLoadFailed(6, tjError.code, tjError.message, getPlatformName());
            }
        }

        @Override
        public void onClick(TJPlacement tjPlacement) {
            KitLog.debug("[AdvertAdaptertapjoy] RewardedAd onClick");
            if (getRewardedListener() != null) {
                getRewardedListener().onEvent(2, getPlatformName());
            }
        }
    };

    /**
     * Only video completion is forwarded, as event 5 to the rewarded show callback; start and
     * error are ignored.
     */
    private TJPlacementVideoListener rewardedVideoListener = new TJPlacementVideoListener() {
        @Override
        public void onVideoStart(TJPlacement tjPlacement) {

        }

        @Override
        public void onVideoError(TJPlacement tjPlacement, String message) {

        }

        @Override
        public void onVideoComplete(TJPlacement tjPlacement) {
            if (getRewardedListener() != null) {
                getRewardedListener().onEvent(5, getPlatformName());
            }
        }
    };

    /**
     * Mirrors the rewarded listener, except that request failure reports 5 instead of 6, and show
     * and dismiss pass the literal "Tapjoy", which equals getPlatformName().
     */
    private TJPlacementListener interstitialPlacementListener = new TJPlacementListener() {
        @Override
        public void onRequestSuccess(TJPlacement tjPlacement) {
            KitLog.debug("[AdvertAdaptertapjoy] InterstitialAd onRequestSuccess");

        }

        @Override
        public void onContentReady(TJPlacement tjPlacement) {
            KitLog.debug("[AdvertAdaptertapjoy] InterstitialAd onContentReady");
            if (getInterstitialLoadListener() != null) {
                getInterstitialLoadListener().onLoadSuccess(getPlatformName());
            }
        }

        @Override
        public void onContentShow(TJPlacement tjPlacement) {
            KitLog.debug("[AdvertAdaptertapjoy] InterstitialAd onContentShow");
            if (getInterstitialListener() != null) {
                getInterstitialListener().onEvent(4, "Tapjoy");
            }
        }

        @Override
        public void onContentDismiss(TJPlacement tjPlacement) {
            KitLog.debug("[AdvertAdaptertapjoy] InterstitialAd onContentDismiss");
            if (getInterstitialListener() != null) {
                getInterstitialListener().onEvent(0, "Tapjoy");
            }
        }

        @Override
        public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId) {
            KitLog.debug("[AdvertAdaptertapjoy] InterstitialAd onPurchaseRequest");
        }

        @Override
        public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String itemId, int quantity) {
            KitLog.debug("[AdvertAdaptertapjoy] InterstitialAd onRewardRequest");
        }

        @Override
        public void onRequestFailure(TJPlacement tjPlacement,
                                     TJError tjError) {
            KitLog.debug("[AdvertAdaptertapjoy] InterstitialAd onRequestFailure, tjPlacement:" + tjPlacement +
                    ", tjError code:" + tjError.code + ", tjError message: " + tjError.message);
            if (getInterstitialLoadListener() != null) {
                getInterstitialLoadListener().onLoadFailed(5, tjError.code, tjError.message, getPlatformName());
            }
        }

        @Override
        public void onClick(TJPlacement tjPlacement) {
            KitLog.debug("[AdvertAdaptertapjoy] InterstitialAd onClick");
            if (getInterstitialListener() != null) {
                getInterstitialListener().onEvent(2, getPlatformName());
            }
        }
    };

}
