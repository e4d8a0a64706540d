/*
 * Connects the Chartboost SDK to the shared advert adapter base. initSdk reads the app id and
 * signature from online config, sends privacy consent, starts the SDK and installs one delegate;
 * after that the activity lifecycle hooks forward to Chartboost. Interstitials use the location
 * "Leaderboard" and rewarded videos use "Default", and the load, ready check and show for each
 * type must name the same location. Load and show calls store their callbacks in the base class,
 * and the delegate reads them back to report cache results to the load listener and display,
 * click, close and reward events to the show listener.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.drateno.advert.AdvertInitCallback;
import com.drateno.advert.AdvertLoadCallback;
import com.drateno.advert.AdvertShowCallback;
import com.drateno.advert.BaseAdvertAdapter;
import com.drateno.advert.onlineconfig.OnlineConfig;
import com.drateno.sdk.kit.KitLog;
import com.drateno.sdk.kit.PrivacyInfo;

// Chartboost广告适配器
public class AdvertAdapterchartboost extends BaseAdvertAdapter {

	/**
	 * Maps the single consent flag onto Chartboost's behavioral data setting. COPPA and CCPA
	 * values are only logged, not sent. With no privacy info stored, Chartboost is left with
	 * whatever consent it already had.
	 */
	private void applyPrivacyConsent(Activity activity)
	{
		// 如果隐私设置被获取,更新GDPR等
		final PrivacyInfo privacyInfo = getPrivacySettings();
		if (privacyInfo != null)
		{
			KitLog.log("[AdvertAdapterchartboost] GDPR: " + privacyInfo.isUserConsent() + ", COPPA: " + privacyInfo.isAgeRestrictedUser() + ", CCPA: " + privacyInfo.isDoNotSell());

			Chartboost.CBPIDataUseConsent consent;
			if (privacyInfo.isUserConsent())
			{
				consent = Chartboost.CBPIDataUseConsent.YES_BEHAVIORAL;
			}
			else
			{
				consent = Chartboost.CBPIDataUseConsent.NO_BEHAVIORAL;
			}
			Chartboost.setPIDataUseConsent(activity, consent);
		}
		else
		{
			KitLog.log("[AdvertAdapterchartboost] Privacy Settings was not obtained");
		}
	}
	@Override
	public String getPlatformName() {
		return "Chartboost";
	}

	@Override
	public String getSdkVersion() {
		return Chartboost.getSDKVersion();
	}

	@Override
	public void onApplicationCreate(Application application) {

	}

	@Override
	public void onActivityCreate(Activity activity) {

	}

	/**
	 * Before initSdk succeeds, every lifecycle hook returns at once, so Chartboost never gets
	 * these calls for an SDK that was not started.
	 */
	@Override
	public void onActivityResume(Activity activity) {
		if (!isSdkInitialized()) {
			return;
		}

		// Start and resume are paired here, and pause and stop in onActivityPause, so the SDK sees
		// both steps each time the activity comes to the front or leaves it.
		Chartboost.onStart(activity);
		Chartboost.onResume(activity);
	}

	@Override
	public void onActivityPause(Activity activity) {
		if (!isSdkInitialized()) {
			return;
		}

		Chartboost.onPause(activity);
		Chartboost.onStop(activity);
	}

	@Override
	public void onActivityDestroy(Activity activity) {
		if (!isSdkInitialized()) {
			return;
		}

		Chartboost.onDestroy(activity);
	}

	/**
	 * Initialization runs once: after success, the flag set near the end makes later calls return
	 * without touching the callback.
	 */
	@Override
	public void initSdk(Activity context, AdvertInitCallback callback) {
		if (isSdkInitialized()) {
			return;
		}

		// A null activity or callback also returns silently, so the caller gets neither success
		// nor failure.
		if (context == null || callback == null) {
			return;
		}

		// 获取广告平台应用参数
		String appId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_VideoAd, getPlatformName(), "ad_chartboost_app_id");
		// The app id is looked up under the video ad config first and falls back to the
		// interstitial config, so either ad type's entry can supply it. The signature below
		// follows the same order.
		if (TextUtils.isEmpty(appId)) {
			appId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_InterstitialAd, getPlatformName(), "ad_chartboost_app_id");
		}

		// 获取广告平台应用参数
		String signatureId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_VideoAd, getPlatformName(), "ad_chartboost_signature_id");
		if (TextUtils.isEmpty(signatureId)) {
			signatureId = OnlineConfig.getConfigValue(OnlineConfig.ConfigKey.Platform_InterstitialAd, getPlatformName(), "ad_chartboost_signature_id");
		}

		// appId或signatureId为空时初始化失败
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(signatureId)) {
			// 初始化Sdk失败
			KitLog.log("[AdvertAdapterchartboost] Initialize sdk  failure, appId or signatureId is null");
			// Both values are required. If either is still empty after the fallback, init fails
			// with code 5 and the SDK flag stays false, so a later call can try again.
			callback.onInitFailed(5, 0, "appId or signatureId is null", getPlatformName());
			return;
		}

		// Consent is sent before startWithAppId so the SDK has it from its first request.
		applyPrivacyConsent(context);

		// 初始化chartboost
		Chartboost.startWithAppId(context, appId, signatureId);
		// 启用全部日志记录
		Chartboost.setLoggingLevel(CBLogging.Level.ALL);
		// The SDK is walked through create, start and resume for this activity here.
		// onActivityResume skipped those calls while the SDK was not initialized, so the current
		// activity would otherwise never be reported as running.
		Chartboost.setActivityAttrs(context);
		Chartboost.onCreate(context);
		Chartboost.onStart(context);
		Chartboost.onResume(context);
		
		// 自动缓存广告
		Chartboost.setAutoCacheAds(true);
		// 设置代理返回到chartboost
		Chartboost.setDelegate(chartboostDelegate);

		// 更新隐私设置
		final PrivacyInfo privacyInfo = getPrivacySettings();
		if (privacyInfo != null)
		{
			Chartboost.CBPIDataUseConsent consent;
			if (privacyInfo.isUserConsent())
			{
				consent = Chartboost.CBPIDataUseConsent.YES_BEHAVIORAL;
			}
			else
			{
				consent = Chartboost.CBPIDataUseConsent.NO_BEHAVIORAL;
			}
			Chartboost.setPIDataUseConsent(context, consent);
		}

		// The flag is set only after the delegate is installed, so the lifecycle hooks and
		// delegate callbacks are not reached for a half-started SDK.
		setSdkInitialized(true);

		KitLog.log("[AdvertAdapterchartboost] Initialize sdk successful, appId: " + appId);

		// 初始化Sdk成功
		callback.onInitSuccess(getPlatformName());
	}

	/**
	 * Needs no Chartboost object or config. It only marks the interstitial type ready for use,
	 * because the SDK started in initSdk serves every location.
	 */
	@Override
	public void initInterstitial(Activity activity, AdvertInitCallback callback) {
		if (callback == null) {
			return;
		}

		// 初始化插页式广告成功
		setInterstitialInitialized(true);

		KitLog.log("[AdvertAdapterchartboost] Initialize interstitial video ad successful");

		callback.onInitSuccess(getPlatformName());
	}

	/**
	 * When no interstitial is cached, nothing is shown and the callback gets no error; it only
	 * hears events that the delegate later forwards.
	 */
	@Override
	public void showInterstitial(Activity activity, AdvertShowCallback callback) {
		setInterstitialListener(callback);

		KitLog.log("[AdvertAdapterchartboost] Showing interstitial video ad...");
		if (isInterstitialReady(activity)) {
			Chartboost.showInterstitial("Leaderboard");
		}
	}

	/**
	 * Each load pushes the current consent again before caching. The result arrives through
	 * didCacheInterstitial or didFailToLoadInterstitial, not from this call.
	 */
	@Override
	public void loadInterstitial(Activity activity, AdvertLoadCallback callback) {
		setInterstitialLoadListener(callback);

		KitLog.log("[AdvertAdapterchartboost] Loading interstitial video ad...");

		applyPrivacyConsent(activity);
		Chartboost.cacheInterstitial("Leaderboard");
	}

	@Override
	public boolean isInterstitialReady(Activity activity) {
		return Chartboost.hasInterstitial("Leaderboard");
	}

	/**
	 * Like initInterstitial, this only sets the flag and reports success; the rewarded location
	 * needs no setup of its own.
	 */
	@Override
	public void initRewardedVideo(Activity activity, AdvertInitCallback callback) {
		if (callback == null) {
			return;
		}

		// 初始化视频广告成功
		setRewardedInitialized(true);

		KitLog.log("[AdvertAdapterchartboost] Initialize rewarded video ad successful");

		callback.onInitSuccess(getPlatformName());
	}

	/**
	 * A missing cached video means no show and no error callback.
	 */
	@Override
	public void showRewardedVideo(Activity activity, AdvertShowCallback callback) {
		setRewardedListener(callback);

		KitLog.log("[AdvertAdapterchartboost] Showing rewarded video ad...");
		if (isRewardedReady(activity)) {
			Chartboost.showRewardedVideo("Default");
		}
	}

	/**
	 * Consent is refreshed, then the video is cached for the "Default" location.
	 * didCacheRewardedVideo or didFailToLoadRewardedVideo reports the result to the listener
	 * stored here.
	 */
	@Override
	public void loadRewardedVideo(Activity activity, AdvertLoadCallback callback) {
		setRewardedLoadListener(callback);

		KitLog.log("[AdvertAdapterchartboost] Loading rewarded video ad...");

		applyPrivacyConsent(activity);
		Chartboost.cacheRewardedVideo("Default");
	}


	@Override
	public boolean isRewardedReady(Activity activity) {
		return Chartboost.hasRewardedVideo("Default");
	}

	/**
	 * Chartboost is not told here. The stored settings reach it through getPrivacySettings when
	 * initSdk runs or before the next cache request.
	 */
	@Override
	public void setPrivacySettings(PrivacyInfo privacySettings, Activity activity) {
		super.setPrivacySettings(privacySettings, activity);

		KitLog.log("[AdvertAdapterchartboost] Set privacy, consent: " + privacySettings.isUserConsent() + ", is child: " + privacySettings.isAgeRestrictedUser());
	}

	/**
	 * Chartboost广告回调接口
	 */
	private ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {
		// 是否请求插页式广告
		@Override
		public boolean shouldRequestInterstitial(String location) {
			// Returning true lets every interstitial request and display go ahead for any
			// location.
			KitLog.log("[AdvertAdapterchartboost] shouldRequestInterstitial, location = " + location);

			return true;
		}

		// 是否显示插页式广告
		@Override
		public boolean shouldDisplayInterstitial(String location) {
			KitLog.log("[AdvertAdapterchartboost] shouldDisplayInterstitial, location = " + location);

			return true;
		}

		// 缓存插页式广告完成
		@Override
		public void didCacheInterstitial(String location) {
			KitLog.log("[AdvertAdapterchartboost] didCacheInterstitial, location = " + location);

			// The listener is read when the SDK calls back, so the result goes to the callback
			// from the most recent loadInterstitial.
			if (getInterstitialLoadListener() != null) {
				// 插页式广告已就绪
				getInterstitialLoadListener().onLoadSuccess(getPlatformName());
			}
		}

		// 缓存插页式广告失败
		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
			// The error enum's name becomes the failure message. The platform code is fixed at 6
			// and the SDK code at 0, because the enum carries no numeric code here.
			KitLog.log("[AdvertAdapterchartboost] didFailToLoadInterstitial, location = " + error.toString());

			if (getInterstitialLoadListener() != null) {
				// 加载插页式广告失败，没有缓存广告
				getInterstitialLoadListener().onLoadFailed(6, 0, error.name(), getPlatformName());
			}
		}

		// 插页式广告已关闭
		@Override
		public void didDismissInterstitial(String location) {
			// Dismiss is only logged. Listeners learn that the ad ended from didCloseInterstitial,
			// which sends event 0, so they do not get two events for one closing.
			KitLog.log("[AdvertAdapterchartboost] didDismissInterstitial, location = " + location);
		}

		// 插页式广告已关闭
		@Override
		public void didCloseInterstitial(String location) {
			KitLog.log("[AdvertAdapterchartboost] didCloseInterstitial, location = " + location);

			if (getInterstitialListener() != null) {
				// 插页式广告已关闭
				getInterstitialListener().onEvent(0, getPlatformName());
			}
		}

		// 插页式广告已单击
		@Override
		public void didClickInterstitial(String location) {
			KitLog.log("[AdvertAdapterchartboost] didClickInterstitial, location = " + location);

			if (getInterstitialListener() != null) {
				// 插页式广告已单击
				getInterstitialListener().onEvent(2, getPlatformName());
			}
		}

		// 展示插页式广告完成
		@Override
		public void didDisplayInterstitial(String location) {
			KitLog.log("[AdvertAdapterchartboost] didDisplayInterstitial, location = " + location);

			if (getInterstitialListener() != null) {
				// 展示插页式广告完成
				getInterstitialListener().onEvent(4, getPlatformName());
			}
		}

		// 点击不成功
		@Override
		public void didFailToRecordClick(String uri, CBError.CBClickError error) {
			// A failed click record is only logged; no listener hears of it.
			KitLog.log("[AdvertAdapterchartboost] didFailToRecordClick, error = " + error + ", uri = " + uri);
		}


		// 是否显示视频广告
		@Override
		public boolean shouldDisplayRewardedVideo(String location) {
			KitLog.log("[AdvertAdapterchartboost] shouldDisplayRewardedVideo, location = " + location);

			return true;
		}

		// 缓存视频广告完成
		@Override
		public void didCacheRewardedVideo(String location) {
			KitLog.log("[AdvertAdapterchartboost] didCacheRewardedVideo, location = " + location);

			if (getRewardedLoadListener() != null) {
				// 视频广告已就绪
				getRewardedLoadListener().onLoadSuccess(getPlatformName());
			}
		}

		// 缓存视频广告失败
		@Override
		public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
			KitLog.log("[AdvertAdapterchartboost] didFailToLoadRewardedVideo, location = " + location + ", error = " + error);

			if (getRewardedLoadListener() != null) {
				// 加载视频广告失败，没有缓存广告
				getRewardedLoadListener().onLoadFailed(6, 0, error.name(), getPlatformName());
			}
		}

		// 视频广告已关闭
		@Override
		public void didDismissRewardedVideo(String location) {
			KitLog.log("[AdvertAdapterchartboost] didDismissRewardedVideo, location = " + location);
		}

		// 视频广告已关闭
		@Override
		public void didCloseRewardedVideo(String location) {
			KitLog.log("[AdvertAdapterchartboost] didCloseRewardedVideo, location = " + location);

			if (getRewardedListener() != null) {
				// 视频广告已关闭
				getRewardedListener().onEvent(0, getPlatformName());
			}
		}

		// 视频广告已单击
		@Override
		public void didClickRewardedVideo(String location) {
			KitLog.log("[AdvertAdapterchartboost] didClickRewardedVideo, location = " + location);

			if (getRewardedListener() != null) {
				// 视频广告已单击
				getRewardedListener().onEvent(2, getPlatformName());
			}
		}

		// 视频广告播放完成，需要给用户发放奖励
		@Override
		public void didCompleteRewardedVideo(String location, int reward) {
			// The reward amount is only logged. The listener gets event 5 with no amount, so any
			// reward size must be decided by the caller.
			KitLog.log("[AdvertAdapterchartboost] didCompleteRewardedVideo, location = " + location + ", reward = " + reward);

			if (getRewardedListener() != null) {
				// 视频广告播放完成，需要给用户发放奖励
				getRewardedListener().onEvent(5, getPlatformName());
			}
		}

		// 展示视频广告完成
		@Override
		public void didDisplayRewardedVideo(String location) {
			KitLog.log("[AdvertAdapterchartboost] didDisplayRewardedVideo, location = " + location);

			if (getRewardedListener() != null) {
				// 展示视频广告完成
				getRewardedListener().onEvent(4, getPlatformName());
			}
		}

		// 将显示视频
		@Override
		public void willDisplayVideo(String location) {
			// Only logged; the display event that listeners get comes from
			// didDisplayRewardedVideo.
			KitLog.log("[AdvertAdapterchartboost] willDisplayVideo, location = " + location);
		}
	};
}
