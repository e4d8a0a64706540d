/*
 * Connects the Unity Ads monetization API to the BaseAdvertAdapter contract. initSdk resolves an
 * app ID from online config, applies privacy metadata and starts UnityMonetization with
 * monetizationListener, reporting success without waiting for the SDK. The two init methods store
 * placement IDs. Loads make no request: they store the load callback and answer at once if the
 * placement is ready, and otherwise monetizationListener answers when the SDK reports that
 * placement ready. Show checks readiness, fetches the placement content, and plays only content of
 * type SHOW_AD, forwarding start and finish as events.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;
import com.drateno.advert.AdvertInitCallback;
import com.drateno.advert.AdvertLoadCallback;
import com.drateno.advert.AdvertShowCallback;
import com.drateno.advert.BaseAdvertAdapter;
import com.drateno.advert.onlineconfig.OnlineConfig;
import com.drateno.sdk.kit.KitLog;
import com.drateno.sdk.kit.PrivacyInfo;

public class AdvertAdapterunityads extends BaseAdvertAdapter {

    /**
     * Instance fields, filled by initSdk, initInterstitial and initRewardedVideo; the placement
     * IDs also decide readiness and which load listener a ready event reaches.
     */
    private String appId;
    private String interstitialPlacementId;
    private String rewardedPlacementId;

    @Override
    public String getPlatformName() {
        return "Unityads";
    }

    @Override
    public String getSdkVersion() {
        return UnityAds.getVersion();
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
    public void initSdk(Activity activity, AdvertInitCallback initCallback) {
        if (initCallback == null) {
            return;
        }

        // A repeat call after a successful init reports success again at once.
        if (this.isSdkInitialized()) {
            initCallback.onInitSuccess(getPlatformName());
            return;
        }

        // The lookup order is the interstitial config first, then the video config.
        appId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_InterstitialAd, "Unityads", "ad_unityads_app_id");
        if (TextUtils.isEmpty(appId)) {
            appId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_VideoAd, "Unityads", "ad_unityads_app_id");
        }

        if (TextUtils.isEmpty(appId)) {
            KitLog.error("[AdvertAdapterunityads] Initialize sdk failure, appId is null");
            initCallback.onInitFailed(5, 0, "appId is null", getPlatformName());
            return;
        }

        // Test mode is always off here.
        boolean isTestMode = false;

        // When UnityServices already reports initialized, the whole block is skipped: the SDK flag
        // is not set and the callback is not called.
        if (!UnityServices.isInitialized()) {
            applyPrivacy(activity);
            // initialize returns before the SDK is ready, so success is reported right away. Later
            // SDK errors arrive through onUnityServicesError as load failures.
            UnityMonetization.initialize(activity, appId, monetizationListener, isTestMode);

            setSdkInitialized(true);
            KitLog.debug("[AdvertAdapterunityads] Initialize interstitial video ad successful, appId: " + appId);
            initCallback.onInitSuccess(getPlatformName());
        }
    }

    // Passes the user's privacy settings on to the Unity Ads SDK
    private void applyPrivacy(Activity activity) {
        PrivacyInfo privacyInfo = getPrivacySettings();
        if (privacyInfo != null) {
            KitLog.debug("[AdvertAdapterunityads] GDPR: " + privacyInfo.isUserConsent()
                    + ", COPPA: " + privacyInfo.isAgeRestrictedUser()
                    + ", CCPA: " + privacyInfo.isDoNotSell());
            MetaData metaData = new MetaData(activity);
            // privacy.consent is the inverse of do-not-sell, so a user with do-not-sell true is
            // sent false. GDPR consent is sent unchanged, and the age-restriction value is only
            // logged. commit stores the values.
            boolean privacyConsent = !privacyInfo.isDoNotSell(); // Do Not Sell
            metaData.set("gdpr.consent", privacyInfo.isUserConsent());
            metaData.set("privacy.consent", privacyConsent);
            metaData.commit();
        } else {
            KitLog.debug("[AdvertAdapterunityads] Privacy Settings was not obtained");
        }
    }

    @Override
    public void initInterstitial(Activity activity, AdvertInitCallback initCallback) {
        if (initCallback == null) {
            return;
        }

        // Read from the interstitial config only. An empty value fails with code 5 and leaves the
        // interstitial flag unset.
        interstitialPlacementId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_InterstitialAd, "Unityads", "ad_unityads_interstitial_id");
        if (TextUtils.isEmpty(interstitialPlacementId)) {
            KitLog.debug("[AdvertAdapterunityads] Initialize interstitial video ad failure, interstitialPlacementId is null");
            initCallback.onInitFailed(5, 0, "interstitialPlacementId is null", getPlatformName());
            return;
        }

        setInterstitialInitialized(true);
        KitLog.debug("[AdvertAdapterunityads] Initialize interstitial video ad successful, interstitialPlacementId: " + interstitialPlacementId);
        initCallback.onInitSuccess(getPlatformName());
    }

    @Override
    public void showInterstitial(Activity activity, final AdvertShowCallback showCallback) {
        KitLog.debug("[AdvertAdapterunityads] Showing interstitial video ad...");
        // Not ready, which includes an empty placement ID, gives error 3 before any content is
        // fetched.
        if (!isInterstitialReady(activity)) {
            showCallback.onError(3, "The AD has not been cached successfully, try again later.", getPlatformName());
            return;
        }

        PlacementContent placementContent = UnityMonetization.getPlacementContent(interstitialPlacementId);
        // Content is cast and shown only when its type equals SHOW_AD, ignoring case; any other
        // type gives the same error 3. With the literal first, a null type also takes the error
        // branch.
        if ("SHOW_AD".equalsIgnoreCase(placementContent.getType())) {
            ShowAdPlacementContent showAdContent = (ShowAdPlacementContent) placementContent;
            showAdContent.show(activity, new IShowAdListener() {
                @Override
                public void onAdStarted(String placementID) {
                    KitLog.debug("[AdvertAdapterunityads] InterstitialAd onAdStarted, placementId: " + placementID);
                    showCallback.onEvent(4, getPlatformName());
                }

                @Override
                public void onAdFinished(String placementID, UnityAds.FinishState result) {
                    KitLog.debug("[AdvertAdapterunityads] InterstitialAd onAdFinished, placementId: " + placementID + ", FinishState : " + result);
                    // Event 0 is sent for every finish state; the state is only logged.
                    showCallback.onEvent(0, getPlatformName());
                }
            });
        } else {
            showCallback.onError(3, "The AD has not been cached successfully, try again later.", getPlatformName());
        }
    }

    @Override
    public void loadInterstitial(Activity activity, AdvertLoadCallback loadCallback) {
        // No request is made here. The stored listener is notified later by monetizationListener
        // when the SDK reports this placement ready, or at once when it is ready already.
        setInterstitialLoadListener(loadCallback);
        applyPrivacy(activity);
        // Success is reported at once only when the placement is already cached; otherwise the
        // stored listener waits for onPlacementContentReady. A null callback is stored as null and
        // nothing is reported.
        if (loadCallback != null && isInterstitialReady(activity)) {
            loadCallback.onLoadSuccess(getPlatformName());
        }
    }

    @Override
    public boolean isInterstitialReady(Activity activity) {
        // An empty ID returns false without asking the SDK.
        return !TextUtils.isEmpty(interstitialPlacementId) && UnityMonetization.isReady(interstitialPlacementId);
    }

    @Override
    public void initRewardedVideo(Activity activity, AdvertInitCallback initCallback) {
        if (initCallback == null) {
            return;
        }

        // Read from the video-ad config only, with the same failure code 5 as the interstitial
        // init.
        rewardedPlacementId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_VideoAd, "Unityads", "ad_unityads_rewarded_id");
        if (TextUtils.isEmpty(rewardedPlacementId)) {
            KitLog.debug("[AdvertAdapterunityads] Initialize rewarded video ad failure, rewardedPlacementId is null");
            initCallback.onInitFailed(5, 0, "rewardedPlacementId is null", getPlatformName());
            return;
        }

        setRewardedInitialized(true);
        KitLog.debug("[AdvertAdapterunityads] Initialize rewarded video ad successful, rewardedPlacementId: " + rewardedPlacementId);
        initCallback.onInitSuccess(getPlatformName());
    }

    @Override
    public void showRewardedVideo(final Activity activity, AdvertShowCallback showCallback) {
        KitLog.debug("[AdvertAdapterunityads] Showing rewarded video ad...");
        if (!isRewardedReady(activity)) {
            showCallback.onError(3, "The AD has not been cached successfully, try again later.", getPlatformName());
            return;
        }

        PlacementContent placementContent = UnityMonetization.getPlacementContent(rewardedPlacementId);
        if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
            ShowAdPlacementContent showAdContent = (ShowAdPlacementContent) placementContent;
            showAdContent.show(activity, new IShowAdListener() {
                @Override
                public void onAdStarted(String placementID) {
                    KitLog.debug("[AdvertAdapterunityads] RewardedAd onAdStarted, placementId:" + placementID);
                    showCallback.onEvent(4, getPlatformName());
                }

                @Override
                public void onAdFinished(String placementID, UnityAds.FinishState result) {
                    KitLog.debug("[AdvertAdapterunityads] RewardedAd onAdFinished, placementId: " + placementID + ", FinishState : " + result);
                    // Event 5 is sent only when the finished placement is the rewarded one and its
                    // state is COMPLETED, and event 0 follows in every case. For example, a
                    // SKIPPED finish sends only 0.
                    if (placementID.equals(rewardedPlacementId) && result == UnityAds.FinishState.COMPLETED) {
                        showCallback.onEvent(5, getPlatformName());
                    }
                    showCallback.onEvent(0, getPlatformName());
                }
            });
        } else {
            showCallback.onError(3, "The AD has not been cached successfully, try again later.", getPlatformName());
        }
    }

    @Override
    public void loadRewardedVideo(Activity activity, AdvertLoadCallback loadCallback) {
        // As with interstitials, no request is made here. Load success comes through
        // monetizationListener, or at once when the placement is ready already.
        setRewardedLoadListener(loadCallback);
        applyPrivacy(activity);
        // Same flow as loadInterstitial, but checks the rewarded placement.
        if (loadCallback != null && isRewardedReady(activity)) {
            loadCallback.onLoadSuccess(getPlatformName());
        }
    }

    @Override
    public boolean isRewardedReady(Activity activity) {
        return !TextUtils.isEmpty(rewardedPlacementId) && UnityMonetization.isReady(rewardedPlacementId);
    }

    /**
     * Shared by both ad types. Ready events are routed by comparing the placement ID against each
     * stored ID, and services errors are sent to both load listeners.
     */
    private IUnityMonetizationListener monetizationListener = new IUnityMonetizationListener() {
        @Override
        public void onPlacementContentReady(String placementId, PlacementContent placementContent) {
            KitLog.debug("[AdvertAdapterunityads] onPlacementContentReady, placementId: " + placementId);
            // placementId is the receiver, so an unset stored ID never matches. If both stored IDs
            // are equal, one ready event notifies both listeners.
            if (getInterstitialLoadListener() != null && placementId.equals(interstitialPlacementId)) {
                getInterstitialLoadListener().onLoadSuccess(getPlatformName());
            }

            if (getRewardedLoadListener() != null && placementId.equals(rewardedPlacementId)) {
                getRewardedLoadListener().onLoadSuccess(getPlatformName());
            }
        }

        @Override
        public void onPlacementContentStateChange(String placementId, PlacementContent placementContent, UnityMonetization.PlacementContentState previousState, UnityMonetization.PlacementContentState newState) {
            // State changes are only logged and reach no callback.
            KitLog.debug("[AdvertAdapterunityads] onPlacementContentStateChange, placementId: " + placementId);
        }

        @Override
        public void onUnityServicesError(UnityServices.UnityServicesError error, String message) {
            KitLog.debug("[AdvertAdapterunityads] onUnityServicesError, error: " + error.name() + ", message: " + message);
            // Each load listener that is set gets code 6, detail 0, and a message built from the
            // error name and text, for example "code:NAME, msg:text".
            if (getInterstitialLoadListener() != null) {
                getInterstitialLoadListener().onLoadFailed(6, 0, "code:" + error.name() + ", msg:" + message, getPlatformName());
            }
            if (getRewardedLoadListener() != null) {
                getRewardedLoadListener().onLoadFailed(6, 0, "code:" + error.name() + ", msg:" + message, getPlatformName());
            }
        }
    };
}
