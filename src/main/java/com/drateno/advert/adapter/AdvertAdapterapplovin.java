/*
 * Adapts the AppLovin SDK to the BaseAdvertAdapter contract for rewarded video and interstitial
 * ads. initSdk starts the SDK and stores the consent dialog state from its configuration, and each
 * later load call reapplies the privacy flags with that stored state before asking AppLovin for an
 * ad. SDK callbacks arrive through listener fields built once per adapter. These forward numeric
 * event codes and the platform name to whichever load or show callback was last registered with
 * the base class. Rewarded ads reuse one incentivized interstitial object, while interstitials
 * keep only the last received ad until it is shown.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.drateno.advert.AdvertInitCallback;
import com.drateno.advert.AdvertLoadCallback;
import com.drateno.advert.AdvertShowCallback;
import com.drateno.advert.BaseAdvertAdapter;
import com.drateno.sdk.kit.KitLog;
import com.drateno.sdk.kit.PrivacyInfo;

import java.util.Map;

public class AdvertAdapterapplovin extends BaseAdvertAdapter {

    /**
     * Created lazily on the first rewarded load and reused afterwards; while it is null,
     * isRewardedReady returns false.
     */
    private AppLovinIncentivizedInterstitial rewardedAd;
    /**
     * Holds the last interstitial received and not yet shown; a later successful load replaces it.
     */
    private AppLovinAd interstitialAd;

    /**
     * Null until the SDK initialization callback runs, so a load made before then passes null into
     * applyPrivacySettings and the consent flag is skipped on that pass.
     */
    private AppLovinSdkConfiguration.ConsentDialogState consentDialogState;

    /**
     * Copies the base class's privacy info into AppLovin. The user-consent flag is sent only when
     * the dialog state is APPLIES, while age restriction and do-not-sell are sent whenever privacy
     * info exists. With no privacy info, nothing is changed and only a log line is written.
     */
    private void applyPrivacySettings(Activity activity, AppLovinSdkConfiguration.ConsentDialogState dialogState) {
        PrivacyInfo privacyInfo = getPrivacySettings();
        if (privacyInfo != null) {
            KitLog.log("[AdvertAdapterapplovin] GDPR: " + privacyInfo.isUserConsent() + ", COPPA: " + privacyInfo.isAgeRestrictedUser() + ", CCPA: " + privacyInfo.isDoNotSell());
            if (dialogState == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
                AppLovinPrivacySettings.setHasUserConsent(privacyInfo.isUserConsent(), activity);
            }
            AppLovinPrivacySettings.setIsAgeRestrictedUser(privacyInfo.isAgeRestrictedUser(), activity);
            AppLovinPrivacySettings.setDoNotSell(privacyInfo.isDoNotSell(), activity);
        } else {
            KitLog.log("[AdvertAdapterapplovin] Privacy Settings was not obtained");
        }
    }

    @Override
    public String getPlatformName() {
        return "Applovin";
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
        // Only the rewarded ad is dismissed; no interstitial dialog is kept here, so nothing is
        // closed for one.
        if (rewardedAd != null) {
            rewardedAd.dismiss();
        }
    }

    @Override
    public void initSdk(final Activity activity, final AdvertInitCallback initCallback) {
        // The listener has only a success callback, and initCallback is invoked from that callback
        // rather than from this method.
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {

            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                KitLog.log("[AdvertAdapterapplovin] Initialize sdk successful, " + configuration.getConsentDialogState().name());
                // Saved so that both load methods can reapply privacy settings with the same state
                // later.
                consentDialogState = configuration.getConsentDialogState();
                applyPrivacySettings(activity, configuration.getConsentDialogState());

                // The adapter is marked initialized only after the privacy settings are applied,
                // so the success callback runs against a configured SDK.
                setSdkInitialized(true);
                if (null != initCallback) {
                    initCallback.onInitSuccess(getPlatformName());
                }
            }
        });
    }

    @Override
    public void initRewardedVideo(Activity activity, AdvertInitCallback initCallback) {
        // No SDK work is done for this format: it is reported as ready at once, and the ad object
        // is built later in loadRewardedVideo.
        setRewardedInitialized(true);
        if (null != initCallback) {
            initCallback.onInitSuccess(getPlatformName());
        }
    }

    @Override
    public void showRewardedVideo(Activity activity, AdvertShowCallback callback) {
        // The callback is registered before the readiness check; if no ad is ready, the method
        // returns without doing anything more.
        setRewardedListener(callback);
        KitLog.log("[AdvertAdapterapplovin] Showing rewarded video ad...");
        if (isRewardedReady(activity)) {
            // All four listener fields are passed so that reward, playback, display and click
            // events reach the shared forwarding code below.
            rewardedAd.show(activity, rewardListener,
                    rewardedPlaybackListener,
                    rewardedDisplayListener,
                    rewardedClickListener);
        }
    }

    @Override
    public void loadRewardedVideo(Activity activity, AdvertLoadCallback loadCallback) {
        setRewardedLoadListener(loadCallback);
        KitLog.log("[AdvertAdapterapplovin] Loading rewarded video ad...");
        // Privacy flags are reapplied on every load, using the state saved by initSdk.
        applyPrivacySettings(activity, consentDialogState);
        if (rewardedAd == null) {
            rewardedAd = AppLovinIncentivizedInterstitial.create(activity);
        }
        // Each call preloads again on the same object, and the result arrives in
        // rewardedAdLoadListener, which notifies the load callback registered above.
        rewardedAd.preload(rewardedAdLoadListener);
    }

    @Override
    public boolean isRewardedReady(Activity activity) {
        return rewardedAd != null
                && rewardedAd.isAdReadyToDisplay();
    }

    @Override
    public void initInterstitial(Activity activity, AdvertInitCallback initCallback) {
        // As with rewarded video, no SDK call is made here; the ad itself is requested in
        // loadInterstitial.
        setInterstitialInitialized(true);
        if (null != initCallback)
            initCallback.onInitSuccess(getPlatformName());
    }

    @Override
    public void loadInterstitial(Activity activity, AdvertLoadCallback loadCallback) {
        setInterstitialLoadListener(loadCallback);
        KitLog.log("[AdvertAdapterapplovin] Loading interstitial video ad...");
        applyPrivacySettings(activity, consentDialogState);
        // Asks the SDK instance for the next interstitial, which comes back in
        // interstitialAdLoadListener.adReceived, where it is stored for showInterstitial.
        AppLovinSdk.getInstance(activity.getApplicationContext()).getAdService()
                .loadNextAd(AppLovinAdSize.INTERSTITIAL, interstitialAdLoadListener);
    }

    @Override
    public boolean isInterstitialReady(Activity activity) {
        // Ready means an ad has been received and not shown yet. The field is set in adReceived
        // and cleared by showInterstitial.
        return interstitialAd != null;
    }

    @Override
    public void showInterstitial(Activity activity, AdvertShowCallback callback) {
        setInterstitialListener(callback);
        KitLog.log("[AdvertAdapterapplovin] Showing interstitial video ad...");
        if (interstitialAd != null) {
            // A fresh dialog is built for every show and renders the ad kept from the last
            // successful load; that ad is then used up.
            AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
            dialog.setAdDisplayListener(interstitialDisplayListener);
            dialog.setAdClickListener(interstitialClickListener);
            dialog.showAndRender(interstitialAd);
            interstitialAd = null;
        }
    }

    // Interstitial
    private AppLovinAdDisplayListener interstitialDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd ad) {
            KitLog.log("[AdvertAdapterapplovin] InterstitialAd adDisplayed");
            if (getInterstitialListener() != null) {
                // The interstitial display event forwards code 4 to the show callback, and
                // adHidden below forwards code 0.
                getInterstitialListener().onEvent(4, getPlatformName());
            }
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            KitLog.log("[AdvertAdapterapplovin] InterstitialAd adHidden");
            if (getInterstitialListener() != null) {
                getInterstitialListener().onEvent(0, getPlatformName());
            }
        }
    };

    // Rewarded video
    private AppLovinAdDisplayListener rewardedDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd ad) {
            // A rewarded display is only logged; for rewarded ads, code 4 is sent from
            // videoPlaybackBegan instead.
            KitLog.log("[AdvertAdapterapplovin] RewardedAd adDisplayed");
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            KitLog.log("[AdvertAdapterapplovin] RewardedAd adHidden");
            if (getRewardedListener() != null) {
                // Hidden uses code 0, the same code as the interstitial hidden event.
                getRewardedListener().onEvent(0, getPlatformName());
            }
        }
    };

    /**
     * Interstitial clicks forward code 2, the same code rewardedClickListener uses for rewarded
     * clicks.
     */
    private AppLovinAdClickListener interstitialClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd ad) {
            KitLog.log("[AdvertAdapterapplovin] InterstitialAd adClicked");
            if (getInterstitialListener() != null) {
                getInterstitialListener().onEvent(2, getPlatformName());
            }
        }
    };

    private AppLovinAdClickListener rewardedClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd ad) {
            KitLog.log("[AdvertAdapterapplovin] RewardedAd adClicked");
            if (getRewardedListener() != null) {
                getRewardedListener().onEvent(2, getPlatformName());
            }
        }
    };

    private AppLovinAdLoadListener interstitialAdLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            KitLog.log("[AdvertAdapterapplovin] InterstitialAd adReceived");
            // Stored before notifying, so isInterstitialReady already returns true when
            // onLoadSuccess runs.
            interstitialAd = ad;
            if (getInterstitialLoadListener() != null) {
                getInterstitialLoadListener().onLoadSuccess(getPlatformName());
            }
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            KitLog.log("[AdvertAdapterapplovin] InterstitialAd failedToReceiveAd, errorCode: " + errorCode);
            if (getInterstitialLoadListener() != null) {
                // A failure reports code 6 with the SDK error code, an empty message and the
                // platform name.
                getInterstitialLoadListener().onLoadFailed(6, errorCode, "", getPlatformName());
            }
        }
    };

    private AppLovinAdLoadListener rewardedAdLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            KitLog.log("[AdvertAdapterapplovin] RewardedAd adReceived");
            // A received rewarded ad first sends event 3 to the show callback, if one is
            // registered, and then reports load success to the load callback.
            if (getRewardedListener() != null) {
                getRewardedListener().onEvent(3, getPlatformName());
            }
            if (getRewardedLoadListener() != null) {
                getRewardedLoadListener().onLoadSuccess(getPlatformName());
            }
        }

        @Override
        public void failedToReceiveAd(int errorCodeInt) {
            KitLog.log("[AdvertAdapterapplovin] RewardedAd failedToReceiveAd, error code: " + errorCodeInt);
            // Error code 204 is labelled NO_FILL in the failure message, while every other code
            // gets an empty message; both paths report failure code 6.
            if (errorCodeInt == 204) {
                if (getRewardedLoadListener() != null) {
                    getRewardedLoadListener().onLoadFailed(6, errorCodeInt, "NO_FILL", getPlatformName());
                }
            } else {
                if (getRewardedLoadListener() != null) {
                    getRewardedLoadListener().onLoadFailed(6, errorCodeInt, "", getPlatformName());
                }
            }
        }
    };

    private AppLovinAdVideoPlaybackListener rewardedPlaybackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd ad) {
            KitLog.log("[AdvertAdapterapplovin] RewardedAd videoPlaybackBegan");
            if (getRewardedListener() != null) {
                getRewardedListener().onEvent(4, getPlatformName());
            }
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
            KitLog.log("[AdvertAdapterapplovin] RewardedAd videoPlaybackEnded");
            if (getRewardedListener() != null) {
                getRewardedListener().onEvent(5, getPlatformName());
            }
        }
    };

    /**
     * Passed to show so that AppLovin receives a reward listener, but every method is empty, so
     * reward outcomes produce no events or callbacks.
     */
    private AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
        @Override
        public void userDeclinedToViewAd(AppLovinAd ad) {
        }

        @Override
        public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
        }

        @Override
        public void userOverQuota(AppLovinAd ad, Map<String, String> response) {
        }

        @Override
        public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {
        }

        @Override
        public void validationRequestFailed(AppLovinAd ad, int responseCode) {
        }
    };
}
