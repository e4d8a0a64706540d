/*
 * Connects the Audience Network SDK to the shared advert adapter base, holding one InterstitialAd
 * and one RewardedVideoAd as fields. initSdk only starts the SDK. Each ad type must then be
 * initialized, which reads its placement id from online config and builds the ad object with a
 * listener, before load or show can do anything. Loads and shows store their callbacks in the base
 * class, and the two listener fields read them back to report load results and display, click,
 * close and reward events. onActivityDestroy drops both ad objects and their init flags, and a
 * flag keeps rewarded loads from overlapping.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.drateno.advert.AdvertInitCallback;
import com.drateno.advert.AdvertLoadCallback;
import com.drateno.advert.AdvertShowCallback;
import com.drateno.advert.BaseAdvertAdapter;
import com.drateno.advert.onlineconfig.OnlineConfig;
import com.drateno.sdk.kit.KitLog;
import com.drateno.sdk.kit.PrivacyInfo;

// FaceBook广告适配器
public class AdvertAdapterfacebook extends BaseAdvertAdapter {

	/**
	 * The age-restricted flag drives both the child-directed and the mixed-audience settings.
	 * Consent and do-not-sell are only logged. These are process-wide AdSettings values, so they
	 * apply to every ad object and are refreshed before each load.
	 */
	private void applyPrivacySettings(Activity activity)
	{
		// 如果隐私设置被获取,更新COPPA等
		final PrivacyInfo privacyInfo = getPrivacySettings();
		if (privacyInfo != null)
		{
			KitLog.log("[AdvertAdapterfacebook] GDPR: " + privacyInfo.isUserConsent() + ", COPPA: " + privacyInfo.isAgeRestrictedUser() + ", CCPA: " + privacyInfo.isDoNotSell());
			AdSettings.setIsChildDirected(privacyInfo.isAgeRestrictedUser());
			AdSettings.setMixedAudience(privacyInfo.isAgeRestrictedUser());
		}
		else
		{
			KitLog.log("[AdvertAdapterfacebook] Privacy Settings was not obtained");
		}
	}

	@Override
	public String getPlatformName() {
		return "FaceBook";
	}

	@Override
	public String getSdkVersion() {
		return "5.6.0";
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
		// The init flags are cleared with the ad objects, so a later initInterstitial or
		// initRewardedVideo creates new ones.
		if (interstitialAd != null) {
			interstitialAd.destroy();
			interstitialAd = null;
			setInterstitialInitialized(false);
		}

		if (rewardedVideoAd != null) {
			rewardedVideoAd.destroy();
			rewardedVideoAd = null;
			rewardedVideoLoading = false;
			setRewardedInitialized(false);
		}
	}

	/**
	 * Has no guard against repeat calls or a null activity, and always reports success when a
	 * callback is given; no config value is needed at this stage.
	 */
	@Override
	public void initSdk(Activity context, AdvertInitCallback callback) {
		applyPrivacySettings(context);

		//初始化sdk
		AudienceNetworkAds.initialize(context);

		// 添加测试设备
		AdSettings.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER");

		setSdkInitialized(true);

		KitLog.log("[AdvertAdapterfacebook] Initialize sdk successful");

		if (callback != null) {
			callback.onInitSuccess(getPlatformName());
		}
	}

	@Override
	public void initInterstitial(Activity context, AdvertInitCallback callback) {
		if (callback == null) {
			return;
		}

		// A second call reports success at once and keeps the existing ad object and its loaded
		// state instead of building a new one.
		if (isInterstitialInitialized()) {
			callback.onInitSuccess(getPlatformName());
			return;
		}

		// 获取广告平台应用参数
		String interstitialId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_InterstitialAd, getPlatformName(), "ad_facebook_sdk_key");
		if (TextUtils.isEmpty(interstitialId)) {
			// 初始化插页式广告失败
			KitLog.log("[AdvertAdapterfacebook] Initialize interstitial video ad failure, interstitialId is null");

			// An empty placement id fails with code 5 and leaves the flag false, so the call can
			// be repeated once config is present.
			callback.onInitFailed(5, 0, "interstitialId is null", getPlatformName());

			return;
		}

		// The listener is attached before any load, so onAdLoaded and onError for this object
		// always reach interstitialAdListener.
		interstitialAd = new InterstitialAd(context, interstitialId);
		interstitialAd.setAdListener(interstitialAdListener);

		// 初始化插页式广告成功
		setInterstitialInitialized(true);

		KitLog.log("[AdvertAdapterfacebook] Initialize interstitial video ad successful, interstitialId: " + interstitialId);

		callback.onInitSuccess(getPlatformName());
	}

	@Override
	public void showInterstitial(final Activity activity, final AdvertShowCallback showCallback) {
		setInterstitialListener(showCallback);
		KitLog.log("[AdvertAdapterfacebook] Showing interstitial video ad...");

		// The ready check runs inside the UI-thread task, so it reflects the ad's state when the
		// show actually runs, not when this method was called.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (isInterstitialReady(activity)) {
						interstitialAd.show();
					} else {
						if (showCallback != null) {
							// 插页式广告出错
							showCallback.onError(3, "The AD has not been cached successfully, try again later.", getPlatformName());
						}
					}
				} catch(Exception e){
					// Any exception from the ready check or show is turned into error code 2, and
					// the ad keeps whatever state it had.
					if (showCallback != null) {
						// 插页式广告出错
						showCallback.onError(2, "No cached ads", getPlatformName());
					}
				}
			}
		});
	}

	@Override
	public boolean isInterstitialReady(Activity activity) {
		// Ready means an ad object exists, its ad has loaded and the SDK has not invalidated it.
		// An ad that was shown or has expired makes this false until it is loaded again.
		return interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
	}

	@Override
	public void loadInterstitial(Activity activity, AdvertLoadCallback callback) {
		setInterstitialLoadListener(callback);
		KitLog.log("[AdvertAdapterfacebook] Loading interstitial video ad...");

		// Interstitial loads have no in-flight guard. Each call goes straight to loadAd, and the
		// result goes to whichever load listener is stored when the SDK answers.
		applyPrivacySettings(activity);

		// Before initInterstitial succeeds, the load fails at once.
		if (interstitialAd != null) {
			// 预加载广告
			interstitialAd.loadAd();
		} else if (callback != null) {
			callback.onLoadFailed(6, 0, "interstitialAd is null", getPlatformName());
		}
	}



	@Override
	public void initRewardedVideo(Activity context, AdvertInitCallback callback) {
		// Mirrors initInterstitial. Without a callback nothing happens, and a repeat call only
		// reports success.
		if (callback == null) {
			return;
		}

		if (isRewardedInitialized()) {
			callback.onInitSuccess(getPlatformName());
			return;
		}

		// 获取广告平台应用参数
		String videoId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_VideoAd, getPlatformName(), "ad_facebook_video_key");
		if (TextUtils.isEmpty(videoId)) {
			// 初始化视频广告失败
			KitLog.log("[AdvertAdapterfacebook] Initialize rewarded video ad failure, videoId is null");

			callback.onInitFailed(5, 0, "videoId is null", getPlatformName());

			return;
		}

		// The videoId comes from the video ad config key. Only this object's listener clears
		// rewardedVideoLoading, so the flag stays tied to this object's loads.
		rewardedVideoAd = new RewardedVideoAd(context, videoId);
		rewardedVideoAd.setAdListener(rewardedVideoAdListener);

		// 初始化视频广告成功
		setRewardedInitialized(true);

		KitLog.log("[AdvertAdapterfacebook] Initialize rewarded video ad successful, videoId: " + videoId);

		callback.onInitSuccess(getPlatformName());
	}

	/**
	 * As with interstitials, readiness is checked on the UI thread. No exception handler is around
	 * this show, so an exception from it is not caught here.
	 */
	@Override
	public void showRewardedVideo(final Activity activity, final AdvertShowCallback showCallback) {
		setRewardedListener(showCallback);

		KitLog.log("[AdvertAdapterfacebook] Showing rewarded video ad...");

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isRewardedReady(activity)) {
					rewardedVideoAd.show();
				} else {
					if (showCallback != null) {
						// 视频广告出错
						showCallback.onError(3, "The AD has not been cached successfully, try again later.", getPlatformName());
					}
				}
			}
		});
	}



	/**
	 * True from loadAd until onAdLoaded, onError or onActivityDestroy clears it. While it is true,
	 * delayed load tasks send no new request.
	 */
	private boolean rewardedVideoLoading = false ;

	/**
	 * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
	 * has one. The task runs there after 1000 ms.
	 */
	@Override
	public void loadRewardedVideo(final Activity context, AdvertLoadCallback callback) {
		setRewardedLoadListener(callback);

		KitLog.log("[AdvertAdapterfacebook] Loading rewarded video ad...");

		applyPrivacySettings(context);

		// 延迟1秒后加载，未就绪且未在加载中时才发起请求
		new Handler().postDelayed(new Runnable(){
			public void run() {
				// Runnables posted by repeated calls run one by one on the caller's looper. The
				// first sets the flag, so later ones skip and the load under way reports to the
				// latest listener. An ad that is already ready reports success at once; without
				// an ad object the load fails.
				if (!isRewardedReady(context) && !rewardedVideoLoading) {
					// The listener used below is the one stored when the task runs, not the
					// callback passed to this call. For example, loads called at 0 ms and 200 ms
					// both report to the second callback.
					if (rewardedVideoAd != null) {
						// 预加载广告
						rewardedVideoAd.loadAd();
						rewardedVideoLoading = true;
					} else if (getRewardedLoadListener() != null) {
						getRewardedLoadListener().onLoadFailed(6, 0, "rewardedVideoAd is null", getPlatformName());
					}
				} else if (isRewardedReady(context) && getRewardedLoadListener() != null) {
					getRewardedLoadListener().onLoadSuccess(getPlatformName());
				}
			}
		}, 1000);
	}

	@Override
	public boolean isRewardedReady(Activity activity) {
		return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated();
	}




	// Facebook广告回调接口

	private InterstitialAd interstitialAd ;
	private InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
		@Override public void onInterstitialDisplayed(Ad ad) {
			KitLog.log("[AdvertAdapterfacebook] onInterstitialDisplayed");

			if (getInterstitialListener() != null) {
				// 展示插页式广告完成
				getInterstitialListener().onEvent(4, getPlatformName());
			}
		}

		@Override public void onInterstitialDismissed(Ad ad) {
			KitLog.log("[AdvertAdapterfacebook] onInterstitialDismissed");

			if (getInterstitialListener() != null) {
				// 插页式广告已关闭
				getInterstitialListener().onEvent(0, getPlatformName());
			}
		}

		@Override public void onError(Ad ad, AdError error) {

			// Load failures and any other SDK error for this ad go to the load listener with
			// platform code 6 and the SDK's own error code. The show listener is not told.
			KitLog.log("[AdvertAdapterfacebook] InterstitialAd AdError, error code: " + error.getErrorCode() + ", message: " + error.getErrorMessage());

			if (getInterstitialLoadListener() != null) {
				// 加载插页式广告失败，没有缓存广告
				getInterstitialLoadListener().onLoadFailed(6, error.getErrorCode(), error.getErrorMessage(), getPlatformName());
			}
		}

		@Override public void onAdLoaded(Ad ad) {
			KitLog.log("[AdvertAdapterfacebook] InterstitialAd onAdLoaded");

			if (getInterstitialLoadListener() != null) {
				// 插页式广告已就绪
				getInterstitialLoadListener().onLoadSuccess(getPlatformName());
			}
		}

		@Override public void onLoggingImpression(Ad ad) {
			KitLog.log("[AdvertAdapterfacebook] InterstitialAd onLoggingImpression");
		}

		@Override public void onAdClicked(Ad ad) {
			KitLog.log("[AdvertAdapterfacebook] InterstitialAd onAdClicked");

			if (getInterstitialListener() != null) {
				// 插页式广告已单击
				getInterstitialListener().onEvent(2, getPlatformName());
			}
		}
	};


	/**
	 * Null until initRewardedVideo succeeds and again after onActivityDestroy; every method that
	 * uses it checks for null first.
	 */
	private RewardedVideoAd rewardedVideoAd = null ;
	private RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
		@Override
		public void onRewardedVideoCompleted() {
			KitLog.log("[AdvertAdapterfacebook] onRewardedVideoCompleted");

			if (getRewardedListener() != null) {
				// 视频广告播放完成，需要给用户发放奖励
				getRewardedListener().onEvent(5, getPlatformName());
			}
		}

		@Override
		public void onLoggingImpression(Ad ad) {
			KitLog.log("[AdvertAdapterfacebook] VideoAd onLoggingImpression");

			// The rewarded impression is sent as event 4 (displayed). The interstitial listener
			// only logs its impression and reports display from onInterstitialDisplayed instead.
			if (getRewardedListener() != null) {
				// 展示视频广告完成
				getRewardedListener().onEvent(4, getPlatformName());
			}
		}

		@Override
		public void onRewardedVideoClosed() {
			KitLog.log("[AdvertAdapterfacebook] onRewardedVideoClosed");

			if (getRewardedListener() != null) {
				// 视频广告已关闭
				getRewardedListener().onEvent(0, getPlatformName());
			}
		}

		@Override
		public void onError(Ad ad, AdError error) {

			KitLog.log("[AdvertAdapterfacebook]  RewardedVideoAd onError, error message: " + error.getErrorMessage());

			// The flag is cleared before notifying the listener, so a listener that reloads at
			// once gets a real new request.
			rewardedVideoLoading = false ;

			if (getRewardedLoadListener() != null) {
				// 加载视频广告失败，没有缓存广告
				getRewardedLoadListener().onLoadFailed(6, error.getErrorCode(), error.getErrorMessage(), getPlatformName());
			}
		}

		@Override
		public void onAdLoaded(Ad ad) {
			KitLog.log("[AdvertAdapterfacebook] RewardedVideoAd onAdLoaded");

			// Cleared on success for the same reason. The ad is now ready, so a later delayed load
			// task reports success without asking the SDK again.
			rewardedVideoLoading = false ;

			if (getRewardedLoadListener() != null) {
				// 奖励视频广告已就绪
				getRewardedLoadListener().onLoadSuccess(getPlatformName());
			}
		}

		@Override
		public void onAdClicked(Ad ad) {
			KitLog.log("[AdvertAdapterfacebook] RewardedVideoAd onAdClicked");

			if (getRewardedListener() != null) {
				// 视频广告已单击
				getRewardedListener().onEvent(2, getPlatformName());
			}
		}
	};

}
