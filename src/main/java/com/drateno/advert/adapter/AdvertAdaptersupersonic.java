/*
 * Connects the IronSource mediation SDK, registered here as Supersonic, to the BaseAdvertAdapter
 * contract for interstitial and rewarded video ads. initSdk reads an app id from OnlineConfig,
 * applies consent and starts the SDK. initInterstitial and initRewardedVideo only register the two
 * listener fields on the static IronSource API, so this class keeps no handler objects and
 * readiness is asked of the SDK each time. Load and show calls store the caller's callbacks in the
 * base class, and the listeners pass SDK events to whichever callbacks are stored when an event
 * arrives. Activity resume and pause are passed on only after initSdk has succeeded.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.drateno.advert.AdvertInitCallback;
import com.drateno.advert.AdvertLoadCallback;
import com.drateno.advert.AdvertShowCallback;
import com.drateno.advert.BaseAdvertAdapter;
import com.drateno.advert.onlineconfig.OnlineConfig;
import com.drateno.sdk.kit.KitLog;
import com.drateno.sdk.kit.PrivacyInfo;

public class AdvertAdaptersupersonic extends BaseAdvertAdapter {

    /**
     * Registered in initRewardedVideo. It uses onEvent codes 0 on close, 2 on click, 4 on open and
     * 5 when a reward is granted. Availability changes take the place of load results.
     */
    private RewardedVideoListener rewardedVideoListener = new RewardedVideoListener() {

        @Override
        public void onRewardedVideoAdClosed() {
            KitLog.debug("[AdvertAdaptersupersonic] onRewardedVideoAdClosed");

            if (getRewardedListener() != null) {
                getRewardedListener().onEvent(0, getPlatformName());
            }
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            KitLog.debug("[AdvertAdaptersupersonic] onRewardedVideoAvailabilityChanged, available: " + available);

            // Only a change to available is reported. A change to unavailable is only logged, so
            // the load callback never hears a plain load failure from this listener.
            if (getRewardedLoadListener() != null) {
                if (available) {
                    getRewardedLoadListener().onLoadSuccess(getPlatformName());
                }
            }
        }

        @Override
        public void onRewardedVideoAdStarted() {
            KitLog.debug("[AdvertAdaptersupersonic] onRewardedVideoAdStarted");
        }

        @Override
        public void onRewardedVideoAdEnded() {
            KitLog.debug("[AdvertAdaptersupersonic] onRewardedVideoAdEnded");
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError error) {
            KitLog.debug("[AdvertAdaptersupersonic] onRewardedVideoAdShowFailed, error code: " + error.getErrorCode() + ", error message: " + error.getErrorMessage());

            // A show failure goes to both stored callbacks. The load callback gets code 6 with the
            // SDK error code, and the show callback gets error 4 with the message only.
            if (getRewardedLoadListener() != null) {
                getRewardedLoadListener().onLoadFailed(6, error.getErrorCode(), error.getErrorMessage(), getPlatformName());
            }

            if (getRewardedListener() != null) {
                getRewardedListener().onError(4, error.getErrorMessage(), getPlatformName());
            }
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            KitLog.debug("[AdvertAdaptersupersonic] onRewardedVideoAdClicked");

            if (getRewardedListener() != null) {
                getRewardedListener().onEvent(2, getPlatformName());
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            KitLog.debug("[AdvertAdaptersupersonic] onRewardedVideoAdOpened");

            if (getRewardedListener() != null) {
                getRewardedListener().onEvent(4, getPlatformName());
            }
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            // The reward name and amount are read for the log only; the event sent carries
            // neither.
            String rewardName = placement.getRewardName();
            int rewardAmount = placement.getRewardAmount();
            KitLog.debug("[AdvertAdaptersupersonic] onRewardedVideoAdRewarded, rewardName: " + rewardName + ", rewardAmount: " + rewardAmount);

            if (getRewardedListener() != null) {
                getRewardedListener().onEvent(5, getPlatformName());
            }
        }
    };

    /**
     * Registered in initInterstitial. Ready and load failure go to the stored load callback;
     * close, show success, show failure and click go to the stored show callback.
     */
    private InterstitialListener interstitialAdListener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            KitLog.debug("[AdvertAdaptersupersonic] onInterstitialAdReady");

            if (getInterstitialLoadListener() != null) {
                getInterstitialLoadListener().onLoadSuccess(getPlatformName());
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError error) {
            KitLog.debug("[AdvertAdaptersupersonic] onInterstitialAdLoadFailed, error code: " + error.getErrorCode() + ", error message: " + error.getErrorMessage());

            if (getInterstitialLoadListener() != null) {
                getInterstitialLoadListener().onLoadFailed(6, error.getErrorCode(), error.getErrorMessage(), getPlatformName());
            }
        }

        // Only logged. The display event 4 is sent from onInterstitialAdShowSucceeded instead.
        @Override
        public void onInterstitialAdOpened() {
            KitLog.debug("[AdvertAdaptersupersonic] onInterstitialAdOpened");
        }

        @Override
        public void onInterstitialAdClosed() {
            KitLog.debug("[AdvertAdaptersupersonic] onInterstitialAdClosed");

            if (getInterstitialListener() != null) {
                getInterstitialListener().onEvent(0, getPlatformName());
            }
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            KitLog.debug("[AdvertAdaptersupersonic] onInterstitialAdShowSucceeded");

            if (getInterstitialListener() != null) {
                getInterstitialListener().onEvent(4, getPlatformName());
            }
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError error) {
            KitLog.debug("[AdvertAdaptersupersonic] onInterstitialAdShowFailed, error code: " + error.getErrorCode() + ", error message: " + error.getErrorMessage());

            if (getInterstitialListener() != null) {
                getInterstitialListener().onError(4, error.getErrorMessage(), getPlatformName());
            }
        }

        @Override
        public void onInterstitialAdClicked() {
            KitLog.debug("[AdvertAdaptersupersonic] onInterstitialAdClicked");

            if (getInterstitialListener() != null) {
                getInterstitialListener().onEvent(2, getPlatformName());
            }
        }
    };

    @Override
    public String getPlatformName() {
        return "Supersonic";
    }

    @Override
    public String getSdkVersion() {
        return "6.10.1";
    }

    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void onActivityCreate(Activity activity) {
    }

    @Override
    public void onActivityResume(Activity activity) {
        // Resume and pause reach the SDK only once IronSource.init has run in initSdk.
        if (!isSdkInitialized()) {
            return;
        }
        IronSource.onResume(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        if (!isSdkInitialized()) {
            return;
        }
        IronSource.onPause(activity);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
    }

    @Override
    public void initSdk(Activity activity, AdvertInitCallback initCallback) {
        if (initCallback == null) {
            return;
        }
        // Config keys are looked up under the same name that getPlatformName returns.
        String appId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_VideoAd, "Supersonic", "ad_supersonic_app_id");
        // Fall back to the interstitial configuration when the video one has no app id
        if (TextUtils.isEmpty(appId)) {
            appId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_InterstitialAd, "Supersonic", "ad_supersonic_app_id");
        }
        if (TextUtils.isEmpty(appId)) {
            KitLog.error("[AdvertAdaptersupersonic] Initialize sdk failure, appId: " + appId);
            // Uses failure code 5, the same code the init methods of the other adapter use for
            // missing configuration.
            initCallback.onInitFailed(5, 0, "appId is null", getPlatformName());
            return;
        }
        // Privacy is applied before IronSource.init, so the SDK starts with the user's choices.
        applyPrivacySettings(activity);
        IronSource.init(activity, appId);
        IntegrationHelper.validateIntegration(activity);

        setSdkInitialized(true);

        KitLog.debug("[AdvertAdaptersupersonic] Initialize sdk successful, appId: " + appId);

        initCallback.onInitSuccess(getPlatformName());
    }

    @Override
    public void initRewardedVideo(Activity activity, AdvertInitCallback initCallback) {
        // A null callback also skips registration, which leaves the listener unset on the SDK.
        if (initCallback == null) {
            return;
        }

        // No SDK or config check happens here, so every call with a non-null callback reports
        // success.
        IronSource.setRewardedVideoListener(rewardedVideoListener);

        setRewardedInitialized(true);

        KitLog.debug("[AdvertAdaptersupersonic] Initialize rewarded video ad successful");

        initCallback.onInitSuccess(getPlatformName());
    }

    @Override
    public void showRewardedVideo(final Activity activity, AdvertShowCallback showCallback) {
        setRewardedListener(showCallback);
        KitLog.debug("[AdvertAdaptersupersonic] Showing rewarded video ad...");

        // When no video is available, the show callback gets error 4 at once, the same code the
        // listener uses for show failures.
        if (isRewardedReady(activity)) {
            IronSource.showRewardedVideo();
        } else if (showCallback != null) {
            showCallback.onError(4, "No ads to show", getPlatformName());
        }
    }

    /**
     * No explicit load request is made. Availability arrives through
     * onRewardedVideoAvailabilityChanged, so this stores the callback, applies consent again and
     * reports success at once when a video is available already.
     */
    @Override
    public void loadRewardedVideo(Activity activity, AdvertLoadCallback loadCallback) {
        setRewardedLoadListener(loadCallback);

        applyPrivacySettings(activity);
        if (loadCallback != null && isRewardedReady(activity)) {
            loadCallback.onLoadSuccess(getPlatformName());
        }
    }

    @Override
    public boolean isRewardedReady(Activity activity) {
        // Readiness is the SDK's global rewarded availability; the activity argument is not used.
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    public void initInterstitial(Activity activity, AdvertInitCallback initCallback) {
        if (initCallback == null) {
            return;
        }

        // As with rewarded video, no SDK or config check happens, so any non-null callback gets
        // success.
        IronSource.setInterstitialListener(interstitialAdListener);

        setInterstitialInitialized(true);

        KitLog.debug("[AdvertAdaptersupersonic] Initialize interstitial video ad successful");

        initCallback.onInitSuccess(getPlatformName());
    }

    @Override
    public void showInterstitial(final Activity activity, final AdvertShowCallback showCallback) {
        setInterstitialListener(showCallback);
        // The ready check and the show run later on the activity's UI thread, so this method
        // returns before either happens. showCallback is stored first so that listener events and
        // the error below both reach it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isReady = isInterstitialReady(activity);
                KitLog.debug("[AdvertAdaptersupersonic] Showing interstitial video ad...");
                if (isReady) {
                    IronSource.showInterstitial();
                } else if (showCallback != null) {
                    showCallback.onError(4, "No ads to show", getPlatformName());
                }
            }
        });
    }

    @Override
    public void loadInterstitial(Activity activity, AdvertLoadCallback loadCallback) {
        setInterstitialLoadListener(loadCallback);
        KitLog.debug("[AdvertAdaptersupersonic] Loading interstitial video ad...");
        applyPrivacySettings(activity);
        // No new request is made while an interstitial is already ready; that call reports success
        // at once.
        if (!isInterstitialReady(activity)) {
            // The result arrives through onInterstitialAdReady or onInterstitialAdLoadFailed,
            // which report to the load callback stored above.
            IronSource.loadInterstitial();
        } else if (loadCallback != null) {
            loadCallback.onLoadSuccess(getPlatformName());
        }
    }

    @Override
    public boolean isInterstitialReady(Activity activity) {
        // Asks the SDK directly; the activity argument is not used.
        return IronSource.isInterstitialReady();
    }

    /**
     * Only the consent flag reaches the SDK; the age and do-not-sell flags are only logged. This
     * runs before init and before each load, so a consent change takes effect on the next of those
     * calls. With no stored settings nothing is sent.
     */
    private void applyPrivacySettings(Activity activity) {
        PrivacyInfo privacyInfo = getPrivacySettings();
        if (privacyInfo != null) {
            KitLog.debug("[AdvertAdaptersupersonic] GDPR: " + privacyInfo.isUserConsent() + ", COPPA: " + privacyInfo.isAgeRestrictedUser() + ", CCPA: " + privacyInfo.isDoNotSell());

            IronSource.setConsent(privacyInfo.isUserConsent());
        } else {
            KitLog.debug("[AdvertAdaptersupersonic] Privacy Settings was not obtained");
        }
    }

    @Override
    public void setPrivacySettings(PrivacyInfo privacyInfo, Activity activity) {
        // Stores the value through the base class without pushing it to the SDK. privacyInfo must
        // be non-null because the log line reads it.
        super.setPrivacySettings(privacyInfo, activity);
        KitLog.debug("[AdvertAdaptersupersonic] Set privacy, consent: " + privacyInfo.isUserConsent());
    }

}
