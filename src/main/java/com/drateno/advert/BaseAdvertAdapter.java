/*
 * Defines the shared base for ad-network adapters. It stores the privacy settings, per-format
 * initialized and loaded flags, and the show and load callbacks that a concrete adapter reads and
 * writes from its network's callbacks. Every format operation has a default: init, load and show
 * methods do nothing, ready checks return false, and getSdkVersion returns null. A subclass
 * therefore overrides only the formats its network supports. Subclasses must still supply
 * getPlatformName and the AdvertLifecycle methods.
 */
package com.drateno.advert;

import android.app.Activity;

import com.drateno.sdk.kit.PrivacyInfo;

public abstract class BaseAdvertAdapter implements AdvertLifecycle {
    /**
     * Set by setPrivacySettings and read back by subclasses when they build ad requests; it stays
     * null until a caller sets it.
     */
    private PrivacyInfo privacySettings;
    /**
     * All seven flags start false and change only through their setters. Subclasses set them from
     * init results and from network load and show callbacks.
     */
    private boolean sdkInitialized;
    private boolean interstitialInitialized;
    private boolean rewardedInitialized;
    private boolean bannerInitialized;
    private boolean interstitialLoaded;
    private boolean rewardedLoaded;
    private boolean bannerLoaded;
    /**
     * One show callback per format, replaced on each set. There is no banner load callback, so
     * banner load results can only reach callers through bannerLoaded.
     */
    private AdvertShowCallback interstitialListener;
    private AdvertShowCallback rewardedListener;
    private AdvertShowCallback bannerListener;
    private AdvertLoadCallback interstitialLoadListener;
    private AdvertLoadCallback rewardedLoadListener;

    public abstract String getPlatformName();

    public String getSdkVersion() {
        return null;
    }

    /**
     * The base ignores the activity and only stores the settings; an override may use the activity
     * as well.
     */
    public void setPrivacySettings(PrivacyInfo privacyInfo, Activity activity) {
        this.privacySettings = privacyInfo;
    }

    public PrivacyInfo getPrivacySettings() {
        return privacySettings;
    }

    /**
     * The default never calls the listener, so a caller waiting on the callback gets no answer
     * from an adapter that leaves this in place.
     */
    public void initSdk(Activity activity, AdvertInitCallback listener) {
    }

    public void initRewardedVideo(Activity activity, AdvertInitCallback listener) {
    }

    public void showRewardedVideo(Activity activity, AdvertShowCallback listener) {
    }

    public void loadRewardedVideo(Activity activity, AdvertLoadCallback listener) {
    }

    /**
     * Returning false lets callers treat an unsupported format as never ready instead of calling
     * show.
     */
    public boolean isRewardedReady(Activity activity) {
        return false;
    }

    public void initInterstitial(Activity activity, AdvertInitCallback listener) {
    }

    public void showInterstitial(Activity activity, AdvertShowCallback listener) {
    }

    public void loadInterstitial(Activity activity, AdvertLoadCallback listener) {
    }

    public boolean isInterstitialReady(Activity activity) {
        return false;
    }

    public void initBanner(Activity activity, AdvertInitCallback listener) {
    }

    public void showBanner(Activity activity, AdvertShowCallback listener) {
    }

    public void destroyBanner(Activity activity) {
    }

    public void hideBanner(Activity activity) {
    }

    public void setBannerAlign(Activity activity, int bannerAlign) {
    }

    /**
     * Unlike the other ready checks, this one takes no Activity.
     */
    public boolean isBannerReady() {
        return false;
    }


    public void initRewardedInterstitial(Activity activity, AdvertInitCallback callback) {
    }

    public void showBannerAt(Activity activity, float xPos, float yPos, float width, float height, AdvertShowCallback callback) {
    }

    public void clearBanner(Activity activity) {
    }

    public void loadBanner(Activity activity, AdvertLoadCallback listener) {
    }

    public boolean isSplashReady(Activity activity) {
        return false;
    }

    public void showSplash(Activity activity, AdvertShowCallback listener) {
    }

    /**
     * The getters may return null until the matching setter runs, so callers null-check before
     * each use.
     */
    public AdvertShowCallback getInterstitialListener() {
        return interstitialListener;
    }

    public void setInterstitialListener(AdvertShowCallback adListener) {
        this.interstitialListener = adListener;
    }

    public AdvertShowCallback getRewardedListener() {
        return rewardedListener;
    }

    public void setRewardedListener(AdvertShowCallback adListener) {
        this.rewardedListener = adListener;
    }

    public AdvertShowCallback getBannerListener() {
        return bannerListener;
    }

    public void setBannerListener(AdvertShowCallback adListener) {
        this.bannerListener = adListener;
    }

    public AdvertLoadCallback getInterstitialLoadListener() {
        return interstitialLoadListener;
    }

    public void setInterstitialLoadListener(AdvertLoadCallback interstitialLoadListener) {
        this.interstitialLoadListener = interstitialLoadListener;
    }

    public AdvertLoadCallback getRewardedLoadListener() {
        return rewardedLoadListener;
    }

    public void setRewardedLoadListener(AdvertLoadCallback rewardedLoadListener) {
        this.rewardedLoadListener = rewardedLoadListener;
    }
    /**
     * Subclasses use this flag as the guard that per-format init methods check before doing any
     * work.
     */
    public boolean isSdkInitialized() {
        return sdkInitialized;
    }

    public void setSdkInitialized(boolean sdkInitialized) {
        this.sdkInitialized = sdkInitialized;
    }

    public boolean isInterstitialInitialized() {
        return interstitialInitialized;
    }

    public void setInterstitialInitialized(boolean interstitialInitialized) {
        this.interstitialInitialized = interstitialInitialized;
    }

    public boolean isRewardedInitialized() {
        return rewardedInitialized;
    }

    public void setRewardedInitialized(boolean rewardedInitialized) {
        this.rewardedInitialized = rewardedInitialized;
    }

    public boolean isBannerInitialized() {
        return bannerInitialized;
    }

    public void setBannerInitialized(boolean bannerInitialized) {
        this.bannerInitialized = bannerInitialized;
    }

    public boolean isInterstitialLoaded() {
        return interstitialLoaded;
    }

    public void setInterstitialLoaded(boolean interstitialLoaded) {
        this.interstitialLoaded = interstitialLoaded;
    }

    public boolean isRewardedLoaded() {
        return rewardedLoaded;
    }

    public void setRewardedLoaded(boolean rewardedLoaded) {
        this.rewardedLoaded = rewardedLoaded;
    }

    public boolean isBannerLoaded() {
        return bannerLoaded;
    }

    public void setBannerLoaded(boolean bannerLoaded) {
        this.bannerLoaded = bannerLoaded;
    }
}
