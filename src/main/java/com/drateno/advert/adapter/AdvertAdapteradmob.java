/*
 * Adapts Google Mobile Ads to the base adapter for rewarded video, interstitial and banner ads.
 * initSdk reads an app id from OnlineConfig, initializes MobileAds and sets the SDK flag. Each
 * per-format init then needs that flag, reads its unit id and creates the SDK object. Load calls
 * build an AdRequest carrying the stored privacy settings. The SDK listener objects set the loaded
 * flags and forward events to the callbacks held in the base class. Ready checks read those flags,
 * show calls clear them, and the Activity hooks pause, resume and release the SDK objects.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.drateno.advert.AdvertInitCallback;
import com.drateno.advert.AdvertLoadCallback;
import com.drateno.advert.AdvertShowCallback;
import com.drateno.advert.BaseAdvertAdapter;
import com.drateno.advert.banner.BannerAdHelper;
import com.drateno.advert.onlineconfig.OnlineConfig;
import com.drateno.sdk.kit.KitLog;
import com.drateno.sdk.kit.PrivacyInfo;

public class AdvertAdapteradmob extends BaseAdvertAdapter {
    /**
     * Passed unchanged to BannerAdHelper.showBanner; setBannerAlign replaces it.
     */
    private int bannerAlign = 34;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Kept in a field because the rewarded SDK takes the unit id on every loadAd call. The
     * interstitial and banner objects store their unit ids when they are created.
     */
    private String videoUnitId;
    private InterstitialAd interstitialAd;
    private AdView bannerView;
    /**
     * Load results here only update bannerLoaded, because the base has no banner load callback.
     * Opened is logged only, while left-application and closed are forwarded to the banner show
     * callback.
     */
    private AdListener bannerAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            // initBanner starts the request itself, so this flag is how isBannerReady, and so
            // showBanner, learns the banner can be shown.
            setBannerLoaded(true);
            KitLog.log("[AdvertAdapteradmob] BannerAd onAdLoaded");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            setBannerLoaded(false);
            KitLog.log("[AdvertAdapteradmob] BannerAd onAdFailedToLoad, " + errorCode);
        }

        @Override
        public void onAdOpened() {
            KitLog.log("[AdvertAdapteradmob] BannerAd onAdOpened");
        }

        @Override
        public void onAdLeftApplication() {
            KitLog.log("[AdvertAdapteradmob] BannerAd onAdLeftApplication");
            if (getBannerListener() != null) {
                getBannerListener().onEvent(2, getPlatformName());
            }
        }

        @Override
        public void onAdClosed() {
            KitLog.log("[AdvertAdapteradmob] BannerAd onAdClosed");
            if (getBannerListener() != null) {
                getBannerListener().onEvent(0, getPlatformName());
            }
        }
    };

    private RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {

        @Override
        public void onRewardedVideoAdLoaded() {
            KitLog.log("[AdvertAdapteradmob] RewardedVideoAd onRewardedVideoAdLoaded");
            // The flag is set before the callback, so a callback that calls isRewardedReady
            // already sees true.
            setRewardedLoaded(true);
            if (getRewardedLoadListener() != null) {
                getRewardedLoadListener().onLoadSuccess(getPlatformName());
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            KitLog.log("[AdvertAdapteradmob] RewardedVideoAd onRewardedVideoAdOpened");
            if (getRewardedListener() != null) {
                getRewardedListener().onEvent(4, getPlatformName());
            }
        }

        @Override
        public void onRewardedVideoStarted() {
            KitLog.log("[AdvertAdapteradmob] RewardedVideoAd onRewardedVideoStarted");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            KitLog.log("[AdvertAdapteradmob] RewardedVideoAd onRewardedVideoAdClosed");
            if (getRewardedListener() != null) {
                getRewardedListener().onEvent(0, getPlatformName());
            }
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            // Nothing is forwarded here; the show callback hears of completion only through
            // onRewardedVideoCompleted.
            KitLog.log("[AdvertAdapteradmob] RewardedVideoAd onRewarded");
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            KitLog.log("[AdvertAdapteradmob] RewardedVideoAd onRewardedVideoAdLeftApplication");
            if (getRewardedListener() != null) {
                getRewardedListener().onEvent(2, getPlatformName());
            }
        }


        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            KitLog.log("[AdvertAdapteradmob] BannerAd onRewardedVideoAdFailedToLoad, error code:" + errorCode);
            setRewardedLoaded(false);
            if (getRewardedLoadListener() != null) {
                // The SDK error code goes in the second argument, with an empty message.
                getRewardedLoadListener().onLoadFailed(6, errorCode, "", getPlatformName());
            }
        }

        @Override
        public void onRewardedVideoCompleted() {
            KitLog.log("[AdvertAdapteradmob] RewardedVideoAd onRewardedVideoCompleted");
            if (getRewardedListener() != null) {
                getRewardedListener().onEvent(5, getPlatformName());
            }
        }
    };

    /**
     * Bridges interstitial SDK events to the base callbacks. Load results go to the load callback
     * and update interstitialLoaded; opened, left-application and closed go to the show callback.
     */
    private AdListener interstitialAdListener = new AdListener() {
        @Override
        public void onAdClosed() {
            KitLog.log("[AdvertAdapteradmob] InterstitialAd onAdClosed");
            if (getInterstitialListener() != null) {
                getInterstitialListener().onEvent(0, getPlatformName());
            }
        }

        @Override
        public void onAdFailedToLoad(int adErrorCode) {
            KitLog.log("[AdvertAdapteradmob] InterstitialAd onAdFailedToLoad, adErrorCode: " + adErrorCode);
            setInterstitialLoaded(false);
            if (getInterstitialLoadListener() != null) {
                getInterstitialLoadListener().onLoadFailed(6, adErrorCode, "", getPlatformName());
            }
        }

        @Override
        public void onAdOpened() {
            KitLog.log("[AdvertAdapteradmob] InterstitialAd onAdOpened");
            if (getInterstitialListener() != null) {
                getInterstitialListener().onEvent(4, getPlatformName());
            }
        }

        @Override
        public void onAdLeftApplication() {
            KitLog.log("[AdvertAdapteradmob] InterstitialAd onAdLeftApplication");
            if (getInterstitialListener() != null) {
                getInterstitialListener().onEvent(2, getPlatformName());
            }
        }

        @Override
        public void onAdLoaded() {
            KitLog.log("[AdvertAdapteradmob] InterstitialAd onAdLoaded");
            // Set before calling onLoadSuccess so isInterstitialReady is already true inside that
            // callback.
            setInterstitialLoaded(true);
            if (getInterstitialLoadListener() != null) {
                getInterstitialLoadListener().onLoadSuccess(getPlatformName());
            }
        }
    };

    /**
     * Builds the request from the privacy settings. With null settings, an empty extras bundle is
     * still attached. For example, consent false, age-restricted false and do-not-sell true give
     * child-directed false and extras npa "1" and rdp 1.
     */
    private static AdRequest buildAdRequest(Activity activity, PrivacyInfo privacyInfo) {
        AdRequest.Builder builder = new AdRequest.Builder();
        Bundle extras = new Bundle();
        if (privacyInfo != null) {
            KitLog.log("[AdvertAdapteradmob] GDPR: " + privacyInfo.isUserConsent() + ", COPPA: " + privacyInfo.isAgeRestrictedUser() + ", CCPA: " + privacyInfo.isDoNotSell());
            // The age-restricted value is passed whether it is true or false.
            builder.tagForChildDirectedTreatment(privacyInfo.isAgeRestrictedUser());
            if (!privacyInfo.isUserConsent()) {
                extras.putString("npa", "1");
            }

            if (privacyInfo.isDoNotSell()) {
                extras.putInt("rdp", 1);
                // Writes to this activity's own preferences file; commit runs synchronously on the
                // calling thread. The activity must be non-null whenever do-not-sell is set.
                SharedPreferences.Editor editor = activity.getPreferences(Activity.MODE_PRIVATE).edit();
                editor.putInt("gad_rdp", 1);
                editor.commit();
            }
        } else {
            KitLog.log("[AdvertAdapteradmob] Privacy Settings was not obtained");
        }
        // The bundle is attached even when empty, so each request carries an AdMobAdapter extras
        // entry.
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        return builder.build();
    }

    @Override
    public String getPlatformName() {
        return "AdMob";
    }

    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void onActivityCreate(Activity activity) {
    }

    @Override
    public void onActivityResume(Activity activity) {
        // Only the banner and rewarded objects have pause and resume calls here; the interstitial
        // object is left alone.
        if (bannerView != null) {
            bannerView.resume();
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(activity);
        }
    }

    @Override
    public void onActivityPause(Activity activity) {
        if (bannerView != null) {
            bannerView.pause();
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(activity);
        }
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // The listener is detached before destroy so that no callback reaches the adapter for a
        // released view. Each released format's flags are cleared, so the next activity's init
        // and load make it again.
        if (bannerView != null) {
            bannerView.setAdListener(null);
            bannerView.destroy();
            bannerView = null;
            setBannerInitialized(false);
            setBannerLoaded(false);
        }
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
            setInterstitialInitialized(false);
            setInterstitialLoaded(false);
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(activity);
            rewardedVideoAd = null;
            setRewardedInitialized(false);
            setRewardedLoaded(false);
        }
    }

    @Override
    public void initSdk(final Activity activity, final AdvertInitCallback callback) {
        // Missing arguments end the call with no callback at all.
        if (activity == null || callback == null) {
            return;
        }
        // Later calls succeed at once without reading the config again, so a changed app id has no
        // effect once the SDK is up.
        if (isSdkInitialized()) {
            callback.onInitSuccess(getPlatformName());
            return;
        }
        // the app id may be configured under any of the ad types
        String appId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_BannerAd, "AdMob", "ad_admob_banner_appId");
        // The first non-empty value wins, checked in order: banner, video, interstitial.
        if (TextUtils.isEmpty(appId)) {
            appId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_VideoAd, "AdMob", "ad_admob_video_appId");
        }
        if (TextUtils.isEmpty(appId)) {
            appId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_InterstitialAd, "AdMob", "ad_admob_interstitial_appId");
        }

        if (TextUtils.isEmpty(appId)) {
            KitLog.log("[AdvertAdapteradmob] Initialize sdk failure, appId is null.");
            callback.onInitFailed(5, 0, "appId is null", getPlatformName());
            return;
        }

        // The application context is used, so the SDK does not hold on to the activity passed in.
        MobileAds.initialize(activity.getApplicationContext(), appId);
        setSdkInitialized(true);
        KitLog.log("[AdvertAdapteradmob] Initialize sdk successful, appId: " + appId);
        callback.onInitSuccess(getPlatformName());
    }

    @Override
    public void initRewardedVideo(final Activity activity, final AdvertInitCallback listener) {
        // If initSdk has not succeeded, this returns without calling the listener; callers must
        // run initSdk first.
        if (!isSdkInitialized() || activity == null || listener == null) {
            return;
        }
        if (isRewardedInitialized()) {
            listener.onInitSuccess(getPlatformName());
            return;
        }
        // Stored before the empty check, so a failed init leaves the field empty for later loads.
        videoUnitId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_VideoAd, "AdMob", "ad_admob_video_unitId");
        if (TextUtils.isEmpty(videoUnitId)) {
            KitLog.log("[AdvertAdapteradmob] Initialize rewarded video ad failure, videoUnitId is null");
            listener.onInitFailed(5, 0, "videoUnitId is null", getPlatformName());
            return;
        }
        // The listener is attached here, so every rewarded load and show event goes through
        // rewardedVideoAdListener.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(rewardedVideoAdListener);
        setRewardedInitialized(true);
        KitLog.log("[AdvertAdapteradmob] Initialize rewarded video ad successful, videoUnitId: " + videoUnitId);
        listener.onInitSuccess(getPlatformName());
    }

    @Override
    public void showRewardedVideo(Activity activity, AdvertShowCallback listener) {
        // Stored even when nothing is shown; in that case the listener receives no event.
        setRewardedListener(listener);
        KitLog.log("[AdvertAdapteradmob] Showing rewarded video ad...");
        // Uses the SDK's own isLoaded rather than the adapter flag to decide whether to show.
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
        // Cleared whether or not an ad was shown, so isRewardedReady stays false until the next
        // onRewardedVideoAdLoaded.
        setRewardedLoaded(false);
    }

    @Override
    public void loadRewardedVideo(Activity activity, AdvertLoadCallback listener) {
        // If init has not run, or onActivityDestroy released the ad, no request is made and the
        // listener is never called.
        setRewardedLoadListener(listener);
        KitLog.log("[AdvertAdapteradmob] Loading rewarded video ad...");
        if (rewardedVideoAd != null) {
            rewardedVideoAd.loadAd(videoUnitId, buildAdRequest(activity, getPrivacySettings()));
        }
    }

    @Override
    public boolean isRewardedReady(Activity activity) {
        // Reads the flag kept by the listener, not the SDK object, so it is false after a show
        // until a new load succeeds.
        return isRewardedLoaded();
    }

    @Override
    public void initInterstitial(Activity activity, AdvertInitCallback callback) {
        if (!isSdkInitialized() || activity == null || callback == null) {
            return;
        }
        if (isInterstitialInitialized()) {
            callback.onInitSuccess(getPlatformName());
            return;
        }
        // The unit id is fixed on the new object, so a changed config value takes effect only
        // after destroy and a new init.
        String interUnitId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_InterstitialAd, "AdMob", "ad_admob_interstitial_id1");
        if (TextUtils.isEmpty(interUnitId)) {
            KitLog.log("[AdvertAdapteradmob] Initialize interstitial ad failure, interUnitId is null");
            callback.onInitFailed(5, 0, "interUnitId is null", getPlatformName());
            return;
        }
        // A new SDK object is made only when the initialized flag is false. onActivityDestroy
        // clears that flag, so the next init builds a fresh one for the new activity.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(interUnitId);
        interstitialAd.setAdListener(interstitialAdListener);
        setInterstitialInitialized(true);
        KitLog.log("[AdvertAdapteradmob] Initialize interstitial ad successful, interUnitId: " + interUnitId);
        callback.onInitSuccess(getPlatformName());
    }

    @Override
    public void loadInterstitial(Activity activity, AdvertLoadCallback listener) {
        // With no interstitialAd, neither branch below runs and the listener gets no callback.
        setInterstitialLoadListener(listener);
        KitLog.log("[AdvertAdapteradmob] Loading interstitial video ad...");
        // An ad that is already loaded is not requested again; that call reports success at once.
        if (interstitialAd != null && !interstitialAd.isLoaded()) {
            interstitialAd.loadAd(buildAdRequest(activity, getPrivacySettings()));
        } else if (interstitialAd != null && listener != null) {
            listener.onLoadSuccess(getPlatformName());
        }
    }

    @Override
    public boolean isInterstitialReady(Activity activity) {
        return isInterstitialLoaded();
    }

    @Override
    public void showInterstitial(Activity activity, AdvertShowCallback listener) {
        setInterstitialListener(listener);
        // Cleared before the show attempt, so the ready check is false even if the SDK had nothing
        // loaded to show.
        setInterstitialLoaded(false);
        KitLog.log("[AdvertAdapteradmob] Showing interstitial video ad...");
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void initBanner(Activity activity, AdvertInitCallback callback) {
        if (!isSdkInitialized() || activity == null || callback == null) {
            return;
        }
        if (isBannerInitialized()) {
            callback.onInitSuccess(getPlatformName());
            return;
        }
        String bannerUnitId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_BannerAd, "AdMob", "ad_admob_banner_unitId");
        if (TextUtils.isEmpty(bannerUnitId)) {
            KitLog.log("[AdvertAdapteradmob] Initialize interstitial ad failure, bannerUnitId is null");
            callback.onInitFailed(5, 0, "bannerUnitId is null", getPlatformName());
            return;
        }
        // The banner needs no separate load call: the request starts here, and bannerLoaded
        // follows from bannerAdListener. An existing view is reused without a new request.
        if (bannerView == null) {
            bannerView = new AdView(activity);
            bannerView.setAdUnitId(bannerUnitId);
            bannerView.setAdSize(AdSize.BANNER);
            bannerView.setAdListener(bannerAdListener);
            bannerView.loadAd(buildAdRequest(activity, getPrivacySettings()));
        }
        // Set on both paths, including when an existing view is kept.
        setBannerInitialized(true);
        KitLog.log("[AdvertAdapteradmob] Initialize interstitial ad successful, bannerUnitId: " + bannerUnitId);
        callback.onInitSuccess(getPlatformName());
    }

    @Override
    public void showBanner(Activity activity, AdvertShowCallback listener) {
        setBannerListener(listener);
        KitLog.log("[AdvertAdapteradmob] Showing banner ad...");
        // Shows only after onAdLoaded has set the flag; otherwise the stored listener gets no
        // event.
        if (isBannerReady()) {
            KitLog.log("[AdvertAdapteradmob] showBanner ");
            BannerAdHelper.showBanner(activity, bannerView, bannerAlign);
            if (listener != null) {
                // The adapter raises this event itself right after handing the view to
                // BannerAdHelper, not from an SDK callback.
                listener.onEvent(4, getPlatformName());
            }
        }

    }

    @Override
    public void destroyBanner(Activity activity) {
        // Cleared first so isBannerReady returns false once the view is gone, and the next
        // initBanner makes a new view.
        setBannerLoaded(false);
        setBannerInitialized(false);
        KitLog.log("[AdvertAdapteradmob] Remove banner ad...");
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public void hideBanner(Activity activity) {
        KitLog.log("[AdvertAdapteradmob] Hide banner ad...");
        if (bannerView != null) {
            // The view is kept, and its flags are unchanged, so a later showBanner can show it
            // again without a new load.
            BannerAdHelper.hideBanner(activity, bannerView);
        }
    }

    @Override
    public void setBannerAlign(Activity activity, int bannerAlign) {
        // Only stored; it takes effect on the next showBanner and does not move a banner already
        // on screen.
        this.bannerAlign = bannerAlign;
        KitLog.log("[AdvertAdapteradmob] setBannerAlign, align:" + bannerAlign);
    }

    @Override
    public boolean isBannerReady() {
        return isBannerLoaded();
    }
}
