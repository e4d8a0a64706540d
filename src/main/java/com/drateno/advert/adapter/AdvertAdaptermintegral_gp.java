/*
 * Connects the Mintegral SDK to the BaseAdvertAdapter contract for interstitial and rewarded video
 * ads. initSdk reads an app id and key from OnlineConfig and starts the SDK. initInterstitial and
 * initRewardedVideo then each build one handler from a configured unit id and attach one of the
 * two listener fields to it. The load and show methods store the caller's callbacks in the base
 * class and act on those handlers. The listeners later pass SDK events to whichever callbacks are
 * stored at that moment, tagged with getPlatformName. Consent from the base class is pushed to the
 * SDK at init and before every load.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.drateno.advert.AdvertInitCallback;
import com.drateno.advert.AdvertLoadCallback;
import com.drateno.advert.AdvertShowCallback;
import com.drateno.advert.BaseAdvertAdapter;
import com.drateno.advert.onlineconfig.OnlineConfig;
import com.drateno.sdk.kit.KitLog;
import com.drateno.sdk.kit.PrivacyInfo;

import java.util.Map;

/**
 * Holds one handler per ad format. Each stays null until its init method succeeds, and the ready
 * checks treat null as not ready.
 */
public class AdvertAdaptermintegral_gp extends BaseAdvertAdapter {

    /**
     * Attached to the interstitial handler in initInterstitial. Load results go to the stored load
     * callback and display events go to the stored show callback, each only when one is set.
     * Callbacks are read when the event arrives, so a later load or show call changes where events
     * still pending are sent.
     */
    private InterstitialVideoListener interstitialVideoListener = new InterstitialVideoListener() {

        // Left empty because load success is reported from onVideoLoadSuccess only.
        @Override
        public void onLoadSuccess(String unitId) {

        }

        @Override
        public void onVideoLoadSuccess(String placementid) {
            KitLog.debug("[AdvertAdaptermintegral_gp] InterstitialVideo onVideoLoadSuccess");

            if (getInterstitialLoadListener() != null) {
                getInterstitialLoadListener().onLoadSuccess(getPlatformName());
            }
        }

        @Override
        public void onVideoLoadFail(String errorMsg) {
            KitLog.debug("[AdvertAdaptermintegral_gp] InterstitialVideo onInterstitialVideoLoadFail, message: " + errorMsg);

            if (getInterstitialLoadListener() != null) {
                // Reported with code 6 and a zero sub-code, because this callback supplies only a
                // message.
                getInterstitialLoadListener().onLoadFailed(6, 0, errorMsg, getPlatformName());
            }
        }

        @Override
        public void onShowFail(String errorMsg) {
            KitLog.debug("[AdvertAdaptermintegral_gp] InterstitialVideo onShowFail, message: " + errorMsg);

            if (getInterstitialListener() != null) {
                getInterstitialListener().onError(0, errorMsg, getPlatformName());
            }
        }

        @Override
        public void onAdShow() {
            KitLog.debug("[AdvertAdaptermintegral_gp] InterstitialVideo onAdShow");

            if (getInterstitialListener() != null) {
                // Display events use onEvent codes 4 here, 0 on close and 2 on click. The rewarded
                // listener below uses the same codes.
                getInterstitialListener().onEvent(4, getPlatformName());
            }
        }

        @Override
        public void onAdClose(boolean isCompleteView) {
            // isCompleteView is only logged. A close is reported the same way whether or not the
            // video was watched to the end.
            KitLog.debug("[AdvertAdaptermintegral_gp] InterstitialVideo onAdClose, isCompleteView: " + isCompleteView);

            if (getInterstitialListener() != null) {
                getInterstitialListener().onEvent(0, getPlatformName());
            }
        }

        @Override
        public void onVideoAdClicked(String placementid) {
            KitLog.debug("[AdvertAdaptermintegral_gp] InterstitialVideo onVideoAdClicked");

            if (getInterstitialListener() != null) {
                getInterstitialListener().onEvent(2, getPlatformName());
            }
        }

        @Override
        public void onVideoComplete(String placementid) {
            // Completion and end card are logged only; no event is sent for them, unlike in the
            // rewarded listener.
            KitLog.debug("[AdvertAdaptermintegral_gp] InterstitialVideo onVideoComplete");
        }

        @Override
        public void onEndcardShow(String unitId) {
            KitLog.debug("[AdvertAdaptermintegral_gp] InterstitialVideo onEndcardShow");
        }
    };
    /**
     * Rewarded counterpart of the listener above, with the same code mapping plus event 5 when the
     * video completes. It is attached in initRewardedVideo.
     */
    private RewardVideoListener rewardVideoListener = new RewardVideoListener() {
        @Override
        public void onLoadSuccess(String unitId) {

        }

        @Override
        public void onVideoLoadSuccess(String placementid) {
            KitLog.debug("[AdvertAdaptermintegral_gp] RewardVideo onVideoLoadSuccess");

            if (getRewardedLoadListener() != null) {
                getRewardedLoadListener().onLoadSuccess(getPlatformName());
            }
        }

        @Override
        public void onVideoLoadFail(String errorMsg) {
            KitLog.debug("[AdvertAdaptermintegral_gp] RewardVideo onVideoLoadFail, message: " + errorMsg);

            if (getRewardedLoadListener() != null) {
                getRewardedLoadListener().onLoadFailed(6, 0, errorMsg, getPlatformName());
            }
        }

        @Override
        public void onShowFail(String errorMsg) {
            KitLog.debug("[AdvertAdaptermintegral_gp] RewardVideo onShowFail, message: " + errorMsg);

            if (getRewardedListener() != null) {
                getRewardedListener().onError(0, errorMsg, getPlatformName());
            }
        }

        @Override
        public void onAdShow() {
            KitLog.debug("[AdvertAdaptermintegral_gp] RewardVideo onAdShow");

            if (getRewardedListener() != null) {
                getRewardedListener().onEvent(4, getPlatformName());
            }
        }

        @Override
        public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmout) {
            // Reward name and amount are only logged; the close event carries neither of them.
            KitLog.debug("[AdvertAdaptermintegral_gp] RewardVideo onAdClose, isCompleteView:" + isCompleteView + ", RewardName: " + rewardName + ", RewardAmout: " + rewardAmout);

            if (getRewardedListener() != null) {
                getRewardedListener().onEvent(0, getPlatformName());
            }
        }

        @Override
        public void onVideoAdClicked(String placementid) {
            KitLog.debug("[AdvertAdaptermintegral_gp] RewardVideo onVideoAdClicked");

            if (getRewardedListener() != null) {
                getRewardedListener().onEvent(2, getPlatformName());
            }
        }

        @Override
        public void onVideoComplete(String placementid) {
            KitLog.debug("[AdvertAdaptermintegral_gp] RewardVideo onVideoComplete, message: " + placementid);

            if (getRewardedListener() != null) {
                // Code 5 is the one rewarded event with no interstitial match, since the
                // interstitial listener only logs completion.
                getRewardedListener().onEvent(5, getPlatformName());
            }
        }

        @Override
        public void onEndcardShow(String unitId) {
            KitLog.debug("[AdvertAdaptermintegral_gp] RewardVideo onEndcardShow");
        }
    };
    /**
     * Created in initInterstitial and never reset by this class.
     */
    private MTGInterstitialVideoHandler interstitialVideoHandler;
    /**
     * Created in initRewardedVideo and never reset by this class.
     */
    private MTGRewardVideoHandler rewardVideoHandler;

    @Override
    public String getPlatformName() {
        return "mintegral_gp";
    }

    @Override
    public String getSdkVersion() {
        return "10.1.51";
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
        // A null callback ends the call before the SDK is touched, so the SDK flag stays unset.
        if (initCallback == null) {
            return;
        }
        String appId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_VideoAd, "mintegral_gp", "ad_mintegral_gp_appid");
        String appKey = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_VideoAd, "mintegral_gp", "ad_mintegral_gp_appkey");

        // Fall back to the interstitial configuration when the video one has no credentials
        if (TextUtils.isEmpty(appId) && TextUtils.isEmpty(appKey)) {
            appId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_InterstitialAd, "mintegral_gp", "ad_mintegral_gp_appid");
            appKey = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_InterstitialAd, "mintegral_gp", "ad_mintegral_gp_appkey");
        }

        // Both values are required. For example, with an app id but no key in the video
        // configuration, the fallback above is skipped because it needs both to be empty, and this
        // check then fails with code 5 and an empty message.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            KitLog.debug("[AdvertAdaptermintegral_gp] Initialize sdk failure, AppID or AppKey is null");
            initCallback.onInitFailed(5, 0, "", getPlatformName());
            return;
        }
        final MIntegralSDK mIntegralSDK = MIntegralSDKFactory.getMIntegralSDK();
        // Consent is applied before init, so the SDK starts with the stored choice.
        applyPrivacySettings(activity);
        Map<String, String> map = mIntegralSDK.getMTGConfigurationMap(appId, appKey);
        mIntegralSDK.init(map, activity.getApplication());

        setSdkInitialized(true);

        KitLog.debug("[AdvertAdaptermintegral_gp] Initialize sdk successful, AppID: " + appId);

        initCallback.onInitSuccess(getPlatformName());
    }

    /**
     * Runs at most once. After one success, later calls report success again at once. A
     * null callback also returns before anything is created.
     */
    @Override
    public void initInterstitial(Activity activity, AdvertInitCallback initCallback) {
        if (initCallback == null) {
            return;
        }
        if (isInterstitialInitialized()) {
            initCallback.onInitSuccess(getPlatformName());
            return;
        }
        // The unit id is read only from the interstitial configuration, with no fallback like the
        // one in initSdk.
        String interUnitId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_InterstitialAd, "mintegral_gp", "ad_mintegral_gp_interstitialUnitId");
        if (TextUtils.isEmpty(interUnitId)) {
            KitLog.debug("[AdvertAdaptermintegral_gp] Initialize interstitial video ad failure, interUnitId is null");
            initCallback.onInitFailed(5, 0, "interUnitId is null", getPlatformName());
            return;
        }
        // The handler is bound to this activity. Later load and show calls reuse it whatever
        // activity they are given.
        interstitialVideoHandler = new MTGInterstitialVideoHandler(activity, interUnitId);
        interstitialVideoHandler.setInterstitialVideoListener(interstitialVideoListener);

        // The flag is set only after the handler and listener exist, so the early return above
        // always has a handler behind it.
        setInterstitialInitialized(true);

        KitLog.debug("[AdvertAdaptermintegral_gp] Initialize interstitial video ad successful, interUnitId: " + interUnitId);

        initCallback.onInitSuccess(getPlatformName());
    }

    @Override
    public void showInterstitial(Activity activity, AdvertShowCallback showCallback) {
        // The callback is stored before the ready check so that the listener's show, close, click
        // and failure events reach it. When no ad is ready nothing is shown, and this method makes
        // no call to showCallback.
        setInterstitialListener(showCallback);
        KitLog.debug("[AdvertAdaptermintegral_gp] Showing interstitial video ad...");

        if (isInterstitialReady(activity)) {
            interstitialVideoHandler.show();
        }
    }

    @Override
    public void loadInterstitial(Activity activity, AdvertLoadCallback loadCallback) {
        KitLog.debug("[AdvertAdaptermintegral_gp] Loading interstitial video ad...");
        // Stored before loading so that onVideoLoadSuccess and onVideoLoadFail reach this
        // callback. Consent is reapplied so that any change made through setPrivacySettings
        // applies to this request.
        setInterstitialLoadListener(loadCallback);
        applyPrivacySettings(activity);
        // No new request is made while an ad is already cached; that call reports success at once.
        if (!isInterstitialReady(activity)) {
            // Precondition: initInterstitial must have succeeded, because a null handler also
            // makes the ready check false and leads to this call.
            interstitialVideoHandler.load();
        } else if (loadCallback != null) {
            loadCallback.onLoadSuccess(getPlatformName());
        }
    }

    @Override
    public boolean isInterstitialReady(Activity activity) {
        // Ready only when the handler exists and the SDK reports a cached ad for it.
        return interstitialVideoHandler != null && interstitialVideoHandler.isReady();
    }


    @Override
    public void initRewardedVideo(Activity activity, AdvertInitCallback initCallback) {
        if (initCallback == null) {
            return;
        }
        if (isRewardedInitialized()) {
            initCallback.onInitSuccess(getPlatformName());
            return;
        }
        // The unit id is read only from the video configuration.
        String videoUnitId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_VideoAd, "mintegral_gp", "ad_mintegral_gp_rewardUnitId");
        if (TextUtils.isEmpty(videoUnitId)) {
            KitLog.debug("[AdvertAdaptermintegral_gp] Initialize rewarded video ad failure, videoUnitId is null");
            initCallback.onInitFailed(5, 0, "videoUnitId is null", getPlatformName());
            return;
        }
        // Bound to this activity, as the interstitial handler is.
        rewardVideoHandler = new MTGRewardVideoHandler(activity, videoUnitId);
        rewardVideoHandler.setRewardVideoListener(rewardVideoListener);

        setRewardedInitialized(true);

        KitLog.debug("[AdvertAdaptermintegral_gp] Initialize rewarded video ad successful, videoUnitId: " + videoUnitId);

        initCallback.onInitSuccess(getPlatformName());
    }

    @Override
    public void showRewardedVideo(Activity activity, AdvertShowCallback showCallback) {
        // Stored before the ready check. When no video is ready nothing happens and showCallback
        // is not called.
        setRewardedListener(showCallback);
        KitLog.debug("[AdvertAdaptermintegral_gp] Showing rewarded video ad...");

        if (isRewardedReady(activity)) {
            rewardVideoHandler.show("1");
        }
    }

    @Override
    public void loadRewardedVideo(Activity activity, AdvertLoadCallback loadCallback) {
        setRewardedLoadListener(loadCallback);
        KitLog.debug("[AdvertAdaptermintegral_gp] Loading rewarded video ad...");
        applyPrivacySettings(activity);
        // Precondition: initRewardedVideo must have succeeded, because a null handler makes the
        // ready check false and leads to load.
        if (!isRewardedReady(activity)) {
            rewardVideoHandler.load();
        } else if (loadCallback != null) {
            loadCallback.onLoadSuccess(getPlatformName());
        }
    }

    @Override
    public boolean isRewardedReady(Activity activity) {
        return rewardVideoHandler != null && rewardVideoHandler.isReady();
    }

    /**
     * Copies only the consent flag from the stored PrivacyInfo to the SDK: true becomes 1 and
     * false becomes 0. That value is passed both as the info type value and as the consent status.
     * The age and do-not-sell flags are only logged. With no stored settings nothing is sent.
     */
    private void applyPrivacySettings(Activity activity) {
        PrivacyInfo privacyInfo = getPrivacySettings();
        if (privacyInfo != null) {
            KitLog.debug("[AdvertAdaptermintegral_gp] GDPR: " + privacyInfo.isUserConsent() + ", COPPA: " + privacyInfo.isAgeRestrictedUser() + ", CCPA: " + privacyInfo.isDoNotSell());

            MIntegralSDK mIntegralSDK = MIntegralSDKFactory.getMIntegralSDK();
            int consentStatus = privacyInfo.isUserConsent() ? 1 : 0;
            mIntegralSDK.setUserPrivateInfoType(activity, "authority_all_info", consentStatus);
            mIntegralSDK.setConsentStatus(activity, consentStatus);
        } else {
            KitLog.debug("[AdvertAdaptermintegral_gp] Privacy Settings was not obtained");
        }
    }

    @Override
    public void setPrivacySettings(PrivacyInfo privacyInfo, Activity activity) {
        // Stores the value through the base class. It reaches the SDK only on the next initSdk or
        // load call, since those run applyPrivacySettings. privacyInfo must be non-null because
        // the log line reads it.
        super.setPrivacySettings(privacyInfo, activity);
        KitLog.debug("[AdvertAdaptermintegral_gp] Set privacy, consent: " + privacyInfo.isUserConsent() + ", is child: " + privacyInfo.isAgeRestrictedUser());
    }

}
