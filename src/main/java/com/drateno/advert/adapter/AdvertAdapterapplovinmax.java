/*
 * Connects the AppLovin MAX SDK to the BaseAdvertAdapter contract for rewarded, interstitial and
 * banner ads. initSdk initializes the SDK and stores the consent dialog state.
 * applyPrivacySettings then uses that state before loads and banner shows to decide whether the
 * GDPR consent flag is passed. Each init method reads an ad unit id from OnlineConfig, creates one
 * SDK ad object the first time, attaches a shared listener and marks the format initialized; load,
 * ready and show act on that object only once it exists. Callbacks stored through the base class
 * setters are read by the listeners when SDK events arrive, so each new load or show call replaces
 * the previous callback.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.drateno.advert.AdvertInitCallback;
import com.drateno.advert.AdvertLoadCallback;
import com.drateno.advert.AdvertShowCallback;
import com.drateno.advert.BaseAdvertAdapter;
import com.drateno.advert.banner.BannerAdHelper;
import com.drateno.advert.onlineconfig.OnlineConfig;
import com.drateno.sdk.kit.KitLog;
import com.drateno.sdk.kit.PrivacyInfo;

public class AdvertAdapterapplovinmax extends BaseAdvertAdapter {

    /**
     * Null until the initSdk completion callback runs; while it is null, applyPrivacySettings
     * skips the consent flag because null never equals APPLIES.
     */
    private AppLovinSdkConfiguration.ConsentDialogState consentDialogState;
    /**
     * Created and loaded once by initBanner; BannerAdHelper shows and hides this same view.
     */
    private MaxAdView bannerAd;

    /**
     * Created once by initInterstitial and reused for every later load and show.
     */
    MaxInterstitialAd interstitialAd;
    /**
     * Package-private so RewardedAdListener can reload it after a hide, a display failure or a
     * delayed retry.
     */
    MaxRewardedAd rewardedAd;

    /**
     * Pushes the user's privacy choices from getPrivacySettings into the SDK. When privacy info
     * exists, age-restriction and do-not-sell are always set, but consent only when the SDK
     * reported the dialog state APPLIES. Example: loadInterstitial runs before initSdk completes,
     * consentDialogState is null, so only the two other flags are written.
     */
    private void applyPrivacySettings(final Activity activity, AppLovinSdkConfiguration.ConsentDialogState consentDialogState) {
        PrivacyInfo privacyInfo = getPrivacySettings();
        if (privacyInfo != null) {
            KitLog.log("[AdvertAdapterapplovinmax] GDPR: " + privacyInfo.isUserConsent() + ", COPPA: " + privacyInfo.isAgeRestrictedUser() + ", CCPA: " + privacyInfo.isDoNotSell());
            //首个弹窗的状态值，值为AppLovinSdkConfiguration.ConsentDialogState.APPLIES时GDPR生效
            if(consentDialogState == AppLovinSdkConfiguration.ConsentDialogState.APPLIES){
                AppLovinPrivacySettings.setHasUserConsent(privacyInfo.isUserConsent(), activity);
            }
            AppLovinPrivacySettings.setIsAgeRestrictedUser(privacyInfo.isAgeRestrictedUser(), activity);
            AppLovinPrivacySettings.setDoNotSell(privacyInfo.isDoNotSell(), activity);
        } else {
            // Without privacy info the SDK flags are left as they were.
            KitLog.log("[AdvertAdapterapplovinmax] Privacy Settings was not obtained");
        }
    }

    @Override
    public String getPlatformName() {
        return "ApplovinMax";
    }

    @Override
    public String getSdkVersion() {
        return AppLovinSdk.VERSION;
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
    public void initSdk(final Activity activity, final AdvertInitCallback initCallback) {
        // Only a successful initialization reports back; nothing here calls
        // initCallback.onInitFailed.
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                KitLog.log("[AdvertAdapterapplovinmax] Initialize sdk successful, " + configuration.getConsentDialogState().name());
                // Stored before the settings are applied so later loads and banner shows reuse the
                // same state.
                consentDialogState = configuration.getConsentDialogState();
                applyPrivacySettings(activity, consentDialogState);
                // Raised only after the privacy settings are in place.
                setSdkInitialized(true);
                if (initCallback != null) {
                    initCallback.onInitSuccess(getPlatformName());
                }
            }
        });
    }

    @Override
    public void initRewardedVideo(Activity activity, AdvertInitCallback initCallback) {
        // A null callback returns before any ad object is created, so the format stays
        // uninitialized and later loads and shows request nothing.
        if (initCallback == null) return;

        // The do-while(false) runs once; each break ends the method after exactly one callback
        // call.
        do {
            if (isRewardedInitialized()) {
                initCallback.onInitSuccess(getPlatformName());
                break;
            }

            String videoUnitId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_VideoAd, getPlatformName(),
                    "ad_applovin_video_id");

            // An empty or null id from OnlineConfig fails initialization and leaves the format
            // uninitialized, so a later call tries the lookup again.
            if (TextUtils.isEmpty(videoUnitId)) {
                KitLog.log("[AdvertAdapterapplovinmax] Initialize rewarded video ad failure, videoUnitId is null");
                initCallback.onInitFailed(5, 0, "videoUnitId is null", getPlatformName());
                break;
            }

            // The null check keeps the first ad object and its listener even if the configured id
            // later changes.
            if (rewardedAd == null) {
                rewardedAd = MaxRewardedAd.getInstance(videoUnitId, activity);
                // rewardedAdListener is assigned by a field initializer, so it is already set when
                // any method runs.
                rewardedAd.setListener(rewardedAdListener);
            }

            setRewardedInitialized(true);
            KitLog.log("[AdvertAdapterapplovinmax] Initialize rewarded video ad successful, videoUnitId: " + videoUnitId);
            initCallback.onInitSuccess(getPlatformName());
        } while (false);
    }

    @Override
    public void showRewardedVideo(Activity activity, AdvertShowCallback showCallback) {
        // The callback is stored even when no ad is ready; in that case nothing is shown and no
        // event fires from here.
        setRewardedListener(showCallback);
        KitLog.log("[AdvertAdapterapplovinmax] Showing rewarded video ad...");
        if (isRewardedReady(activity)) rewardedAd.showAd();
    }

    @Override
    public void loadRewardedVideo(final Activity activity, final AdvertLoadCallback callback) {
        // Results arrive through RewardedAdListener, which reads this stored callback; before
        // initRewardedVideo there is no ad object and nothing is requested.
        setRewardedLoadListener(callback);
        KitLog.log("[AdvertAdapterapplovinmax] Loading rewarded video ad...");
        // Privacy settings are reapplied before every request so changes from getPrivacySettings
        // reach the next ad.
        applyPrivacySettings(activity, consentDialogState);
        if (rewardedAd != null) rewardedAd.loadAd();
    }

    @Override
    public boolean isRewardedReady(Activity activity) {
        // False until initRewardedVideo has created the ad and the SDK reports one loaded.
        return rewardedAd != null && this.rewardedAd.isReady();
    }

    // default banner alignment
    private int bannerAlign = 34;

    @Override
    public void initInterstitial(Activity activity, AdvertInitCallback initCallback) {
        if (initCallback == null) return;

        // Same single-pass flow as initRewardedVideo, but the ad object is constructed directly
        // instead of obtained through getInstance.
        do {
            if (isInterstitialInitialized()) {
                initCallback.onInitSuccess(getPlatformName());
                break;
            }

            String interUnitId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_InterstitialAd, getPlatformName(), "ad_applovin_interstitial_id");

            if (TextUtils.isEmpty(interUnitId)) {
                KitLog.log("[AdvertAdapterapplovinmax] Initialize interstitial video ad failure, interUnitId is null");
                initCallback.onInitFailed(5, 0, "interUnitId is null", getPlatformName());
                break;
            }

            if (interstitialAd == null) {
                interstitialAd = new MaxInterstitialAd(interUnitId, activity);
                interstitialAd.setListener(interstitialAdListener);
            }

            setInterstitialInitialized(true);
            KitLog.log("[AdvertAdapterapplovinmax] Initialize interstitial video ad successful, interUnitId: " + interUnitId);
            initCallback.onInitSuccess(getPlatformName());
        } while (false);
    }

    @Override
    public void loadInterstitial(Activity activity, AdvertLoadCallback callback) {
        setInterstitialLoadListener(callback);
        KitLog.log("[AdvertAdapterapplovinmax] Loading interstitial video ad...");
        // As in loadRewardedVideo, privacy settings are reapplied, and nothing is requested before
        // initInterstitial creates the ad.
        applyPrivacySettings(activity, consentDialogState);
        if (interstitialAd != null) interstitialAd.loadAd();
    }

    @Override
    public boolean isInterstitialReady(Activity activity) {
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public void showInterstitial(Activity activity, AdvertShowCallback showCallback) {
        setInterstitialListener(showCallback);
        KitLog.log("[AdvertAdapterapplovinmax] Showing interstitial video ad...");
        // With no ready ad, this call only records the callback.
        if (isInterstitialReady(activity)) interstitialAd.showAd();
    }

    @Override
    public void setBannerAlign(Activity activity, int bannerAlign) {
        this.bannerAlign = bannerAlign;
        KitLog.log("[AdvertAdapterapplovinmax] setBannerAlign, align:" + bannerAlign);
    }

    @Override
    public void initBanner(final Activity activity, AdvertInitCallback initCallback) {
        if (initCallback == null) return;

        do {
            if (isBannerInitialized()) {
                initCallback.onInitSuccess(getPlatformName());
                break;
            }

            String bannerUnitId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_BannerAd, getPlatformName(), "ad_applovin_banner_id");

            // Unlike the other formats, this failure is not logged.
            if (TextUtils.isEmpty(bannerUnitId)) {
                initCallback.onInitFailed(5, 0, "bannerUnitId is null", getPlatformName());
                break;
            }

            if (bannerAd == null) {
                bannerAd = new MaxAdView(bannerUnitId, activity);
                bannerAd.setListener(bannerAdListener);
                // The banner's only load starts here. isBannerReady then follows the results
                // reported to bannerAdListener.
                bannerAd.loadAd();
            }

            // Once set, later calls leave through the first branch, so a banner whose load failed
            // is not requested again by initBanner.
            setBannerInitialized(true);
            KitLog.log("[AdvertAdapterapplovinmax] Initialize banner ad successful, bannerUnitId: " + bannerUnitId);
            initCallback.onInitSuccess(getPlatformName());
        } while (false);
    }

    @Override
    public void showBanner(Activity activity, AdvertShowCallback showCallback) {
        setBannerListener(showCallback);
        KitLog.log("[AdvertAdapterapplovinmax] Showing banner ad...");
        applyPrivacySettings(activity, consentDialogState);
        // Readiness comes from the loaded flag set by bannerAdListener; before a successful load
        // the callback is stored but nothing is shown.
        if (isBannerReady()) {
            BannerAdHelper.showBanner(activity, bannerAd, bannerAlign);
            // showCallback is called without a null check, so it must be non-null whenever the
            // banner is loaded.
            showCallback.onEvent(4, getPlatformName());
        }
    }

    @Override
    public boolean isBannerReady(){
        return isBannerLoaded();
    }

    @Override
    public void hideBanner(Activity activity) {
        KitLog.log("[AdvertAdapterapplovinmax] Hide banner ad...");
        // The view field and loaded flag stay as they are, so a later showBanner passes the same
        // view again without a new load.
        if (bannerAd != null) BannerAdHelper.hideBanner(activity, bannerAd);
    }

    @Override
    public void destroyBanner(Activity activity) {

    }

    /**
     * Field initializers run during construction, before any init method attaches these listeners
     * to ad objects.
     */
    private MaxAdListener interstitialAdListener = new MaxInterstitialAdListener(this);
    private MaxRewardedAdListener rewardedAdListener = new RewardedAdListener(this);

    private MaxAdViewAdListener bannerAdListener = new MaxAdViewAdListener() {
        @Override
        public void onAdLoaded(MaxAd maxAd) {
            KitLog.log("[AdvertAdapterapplovinmax] BannerAd onAdLoaded, adUnitId: " + maxAd.getAdUnitId());
            // The only place the banner becomes ready; a failed load clears it again.
            setBannerLoaded(true);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, int errorCode) {
            KitLog.log("[AdvertAdapterapplovinmax] BannerAd onAdLoadFailed, adUnitId: " + adUnitId + ", errorCode: " + errorCode);
            setBannerLoaded(false);
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            KitLog.log("[AdvertAdapterapplovinmax] BannerAd onAdDisplayed, adUnitId: " + maxAd.getAdUnitId());
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            KitLog.log("[AdvertAdapterapplovinmax] BannerAd onAdHidden, adUnitId: " + maxAd.getAdUnitId());
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            KitLog.log("[AdvertAdapterapplovinmax] BannerAd onAdClicked, adUnitId: " + maxAd.getAdUnitId());
            // Click and display-failure events go to the callback last passed to showBanner, if
            // any.
            if (getBannerListener() != null)
                getBannerListener().onEvent(2, getPlatformName());
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, int errorCode) {
            KitLog.log("[AdvertAdapterapplovinmax] BannerAd onAdDisplayFailed, adUnitId: " + maxAd.getAdUnitId() + ", errorCode: " + errorCode);
            if (getBannerListener() != null)
                getBannerListener().onError(6, errorCode + "", getPlatformName());
        }

        @Override
        public void onAdExpanded(MaxAd maxAd) {
            KitLog.log("[AdvertAdapterapplovinmax] BannerAd onAdDisplayed, adUnitId: " + maxAd.getAdUnitId());
        }

        @Override
        public void onAdCollapsed(MaxAd maxAd) {
            KitLog.log("[AdvertAdapterapplovinmax] BannerAd onAdDisplayed, adUnitId: " + maxAd.getAdUnitId());
        }
    };
}
