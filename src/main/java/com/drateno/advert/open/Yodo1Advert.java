/*
 * Static facade over the network adapters. init registers lifecycle forwarding, then fetches the
 * online config. When the fetch finishes, startNetworks builds one waterfall per ConfigKey from
 * the config's network names, and each adapter in any waterfall gets its SDK init once. A
 * successful SDK init runs initAdType for every ad type that lists the network, and a successful
 * ad-type init starts the first load; after each interstitial or video close, the same adapter
 * loads again. The show methods walk a waterfall in order, use the first ready adapter and
 * translate its event numbers into the game's callback. All state lives in one State object, made
 * on first use.
 */
package com.drateno.advert.open;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.drateno.advert.AdvertInitCallback;
import com.drateno.advert.AdvertLoadCallback;
import com.drateno.advert.AdvertShowCallback;
import com.drateno.advert.BaseAdvertAdapter;
import com.drateno.advert.adapter.AdvertAdapteradmob;
import com.drateno.advert.adapter.AdvertAdapterapplovin;
import com.drateno.advert.adapter.AdvertAdapterapplovinmax;
import com.drateno.advert.adapter.AdvertAdapterchartboost;
import com.drateno.advert.adapter.AdvertAdapterfacebook;
import com.drateno.advert.adapter.AdvertAdaptermintegral_gp;
import com.drateno.advert.adapter.AdvertAdaptersupersonic;
import com.drateno.advert.adapter.AdvertAdaptertapjoy;
import com.drateno.advert.adapter.AdvertAdapterunityads;
import com.drateno.advert.adapter.AdvertAdaptervungle;
import com.drateno.advert.adapter.AdvertAdapteryodo1;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.helper.AdErrorReporter;
import com.drateno.advert.onlineconfig.OnlineConfig;
import com.drateno.advert.onlineconfig.OnlineConfig.ConfigKey;
import com.drateno.onlineconfig.OnlineConfigManager;
import com.drateno.sdk.kit.KitLog;
import com.drateno.sdk.kit.PrivacyInfo;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What a game calls: init starts the networks that the online config names, and the show methods
 * show through the first ready network in each ad type's waterfall.
 */
public class Yodo1Advert {

    /**
     * Everything the facade holds, made on first use.
     */
    private static class State {
        /**
         * The game sets this through getPrivacy before init; startNetworks hands it to each
         * adapter before that adapter's SDK init.
         */
        final PrivacyInfo privacy = new PrivacyInfo();
        /**
         * Every adapter is made up front, but only those named in the config are started. An
         * adapter matches when its getPlatformName equals a config name.
         */
        final BaseAdvertAdapter[] adapters = {
                new AdvertAdapteradmob(), new AdvertAdapterapplovin(), new AdvertAdapterapplovinmax(),
                new AdvertAdapterchartboost(), new AdvertAdapterfacebook(), new AdvertAdaptermintegral_gp(),
                new AdvertAdaptersupersonic(), new AdvertAdaptertapjoy(), new AdvertAdapterunityads(),
                new AdvertAdaptervungle(), new AdvertAdapteryodo1()};
        /**
         * A key is absent until startNetworks runs, and waterfall reads an absent key as an empty
         * list.
         */
        final Map<ConfigKey, List<BaseAdvertAdapter>> waterfalls = new EnumMap<>(ConfigKey.class);
        /**
         * Adapters in any waterfall, in first-seen order, which is the order lifecycle events
         * reach them. The set never shrinks, even when a later config drops a network.
         */
        final Set<BaseAdvertAdapter> inUse = new LinkedHashSet<>();
        /**
         * Adapters whose SDK init has begun, so a second config update does not init them again.
         */
        final Set<BaseAdvertAdapter> started = new HashSet<>();
        /**
         * The application whose lifecycle callbacks are registered, so repeated init calls
         * register only once for it.
         */
        Application lifecycleOwner;
    }

    private static State state;

    /**
     * Synchronized so that two first calls on different threads cannot make two State objects.
     */
    private static synchronized State state() {
        if (state == null) {
            state = new State();
        }
        return state;
    }

    /**
     * The privacy choices the game sets before init.
     */
    public static PrivacyInfo getPrivacy() {
        return state().privacy;
    }

    public static void init(final Activity activity, final String appKey) {
        // Registered before the config arrives, while inUse is still empty, so activity events
        // until then reach no adapter.
        registerLifecycle(activity.getApplication());
        OnlineConfigManager.getInstance().init(activity.getApplicationContext(), appKey);
        // The networks start in this callback whatever the result code is; the code is only
        // logged.
        OnlineConfigManager.getInstance().updateConfig((code, result) -> {
            KitLog.log("[Yodo1Advert] Online config result: " + code);
            startNetworks(activity);
            AdErrorReporter.getInstance().reportCachedErrors(activity, appKey);
        });
    }

    static List<BaseAdvertAdapter> waterfall(ConfigKey configKey) {
        List<BaseAdvertAdapter> waterfall = state().waterfalls.get(configKey);
        // A missing key yields a fresh empty list, so callers can always iterate, and adding to
        // that list changes nothing in state.
        return waterfall == null ? new ArrayList<>() : waterfall;
    }

    private static void startNetworks(Activity activity) {
        State state = state();
        for (ConfigKey configKey : ConfigKey.values()) {
            List<BaseAdvertAdapter> waterfall = new ArrayList<>();
            // Names with no matching adapter are dropped. A repeated name adds its adapter again:
            // names [a, b, a], where only a matches, give a waterfall with that adapter twice.
            for (String name : OnlineConfig.getPlatformNames(configKey)) {
                for (BaseAdvertAdapter adapter : state.adapters) {
                    if (adapter.getPlatformName().equals(name)) {
                        waterfall.add(adapter);
                    }
                }
            }
            // Replaces any earlier waterfall, so a later config update reorders or empties it,
            // though inUse keeps the old members.
            state.waterfalls.put(configKey, waterfall);
            state.inUse.addAll(waterfall);
        }
        for (BaseAdvertAdapter adapter : state.inUse) {
            // add returns false for an adapter that has already started, which limits each SDK
            // init to one per State.
            if (state.started.add(adapter)) {
                // Application setup and privacy settings come before initSdk, so the adapter is
                // configured when its SDK starts.
                adapter.onApplicationCreate(activity.getApplication());
                adapter.setPrivacySettings(state.privacy, activity);
                adapter.initSdk(activity, sdkInitCallback(activity, adapter));
            }
        }
    }

    /**
     * Banner is the fallback, so any ConfigKey not listed here counts as a banner.
     */
    private static AdvertType advertType(ConfigKey configKey) {
        switch (configKey) {
            case Platform_InterstitialAd:
                return AdvertType.Interstitial;
            case Platform_VideoAd:
                return AdvertType.Video;
            default:
                return AdvertType.Banner;
        }
    }

    private static void recordError(Activity activity, String platform, int type, int code, String message, AdvertType advertType) {
        KitLog.log("[Yodo1Advert] " + platform + " " + advertType + " failed, type: " + type + ", code: " + code + ", message: " + message);
        AdErrorReporter.getInstance().recordError(activity, platform, type, code, message, advertType);
    }

    /**
     * On success each ad type the network is listed for is set up; a failure is recorded for each.
     */
    private static AdvertInitCallback sdkInitCallback(final Activity activity, final BaseAdvertAdapter adapter) {
        return new AdvertInitCallback() {
            @Override
            public void onInitSuccess(String platform) {
                // The waterfalls are read when this fires. An adapter listed for both interstitial
                // and video gets both ad-type inits, in ConfigKey order.
                for (ConfigKey configKey : ConfigKey.values()) {
                    if (waterfall(configKey).contains(adapter)) {
                        initAdType(activity, adapter, configKey);
                    }
                }
            }

            @Override
            public void onInitFailed(int type, int code, String message, String platform) {
                // One error is recorded per ad type the network serves, so an SDK failure for a
                // network in two waterfalls is recorded twice.
                for (ConfigKey configKey : ConfigKey.values()) {
                    if (waterfall(configKey).contains(adapter)) {
                        recordError(activity, platform, type, code, message, advertType(configKey));
                    }
                }
            }
        };
    }

    /**
     * Inits one ad type, then loads it; banners load in their init.
     */
    private static void initAdType(final Activity activity, final BaseAdvertAdapter adapter, final ConfigKey configKey) {
        AdvertInitCallback callback = new AdvertInitCallback() {
            @Override
            public void onInitSuccess(String platform) {
                load(activity, adapter, configKey);
            }

            @Override
            public void onInitFailed(int type, int code, String message, String platform) {
                recordError(activity, platform, type, code, message, advertType(configKey));
            }
        };
        // Any key other than the two named falls through to the banner init.
        switch (configKey) {
            case Platform_InterstitialAd:
                adapter.initInterstitial(activity, callback);
                break;
            case Platform_VideoAd:
                adapter.initRewardedVideo(activity, callback);
                break;
            default:
                adapter.initBanner(activity, callback);
                break;
        }
    }

    private static void load(final Activity activity, BaseAdvertAdapter adapter, final ConfigKey configKey) {
        AdvertLoadCallback callback = new AdvertLoadCallback() {
            @Override
            public void onLoadSuccess(String platform) {
                KitLog.log("[Yodo1Advert] " + platform + " " + advertType(configKey) + " loaded");
            }

            @Override
            public void onLoadFailed(int type, int code, String message, String platform) {
                recordError(activity, platform, type, code, message, advertType(configKey));
            }
        };
        // There is no banner branch, so a banner's successful init logs nothing and calls no
        // adapter method.
        if (configKey == ConfigKey.Platform_InterstitialAd) {
            adapter.loadInterstitial(activity, callback);
        } else if (configKey == ConfigKey.Platform_VideoAd) {
            adapter.loadRewardedVideo(activity, callback);
        }
    }

    private static AdErrorCode noAdReady() {
        return new AdErrorCode(3, "No ad is ready to show, try again later.");
    }

    public static void showInterstitial(final Activity activity, final InterstitialCallback callback) {
        // The first ready adapter in config order shows the ad, and later ones are not asked.
        for (final BaseAdvertAdapter adapter : waterfall(ConfigKey.Platform_InterstitialAd)) {
            if (adapter.isInterstitialReady(activity)) {
                adapter.showInterstitial(activity, new AdvertShowCallback() {
                    @Override
                    public void onEvent(int event, String platform) {
                        // Other events, such as 5 or 3, are ignored for interstitials.
                        if (event == 4) {
                            callback.onInterstitialShow();
                        } else if (event == 2) {
                            callback.onInterstitialClicked();
                        } else if (event == 0) {
                            callback.onInterstitialClosed();
                            // The reload starts after the game hears the close, on the adapter
                            // that just showed, so that adapter begins fetching its next ad.
                            load(activity, adapter, ConfigKey.Platform_InterstitialAd);
                        }
                    }

                    @Override
                    public void onError(int code, String message, String platform) {
                        // Errors carry the adapter's own code, not 3, and no other network is
                        // tried.
                        callback.onInterstitialShowFailed(new AdErrorCode(code, message));
                    }
                });
                // Returns after the first show call, whether or not that show later fails.
                return;
            }
        }
        // Reached when the waterfall is empty, as it is before the config arrives, or when no
        // adapter is ready.
        callback.onInterstitialShowFailed(noAdReady());
    }

    public static void showVideo(final Activity activity, final VideoCallback callback) {
        for (final BaseAdvertAdapter adapter : waterfall(ConfigKey.Platform_VideoAd)) {
            if (adapter.isRewardedReady(activity)) {
                adapter.showRewardedVideo(activity, new AdvertShowCallback() {
                    // A new callback is made for each showVideo call, so this flag covers one
                    // show: event 5 sets it and the close reads it.
                    private boolean finished;

                    @Override
                    public void onEvent(int event, String platform) {
                        if (event == 4) {
                            callback.onVideoShow();
                        } else if (event == 2) {
                            callback.onVideoClicked();
                        } else if (event == 5) {
                            finished = true;
                        } else if (event == 0) {
                            // A close without an earlier 5 reports false: events 4, 2, 0 give
                            // onVideoClosed(false), and 4, 5, 0 give true.
                            callback.onVideoClosed(finished);
                            load(activity, adapter, ConfigKey.Platform_VideoAd);
                        }
                    }

                    @Override
                    public void onError(int code, String message, String platform) {
                        callback.onVideoShowFailed(new AdErrorCode(code, message));
                    }
                });
                return;
            }
        }
        callback.onVideoShowFailed(noAdReady());
    }

    public static void showBanner(Activity activity, final BannerCallback callback) {
        for (BaseAdvertAdapter adapter : waterfall(ConfigKey.Platform_BannerAd)) {
            if (adapter.isBannerReady()) {
                adapter.showBanner(activity, new AdvertShowCallback() {
                    @Override
                    public void onEvent(int event, String platform) {
                        if (event == 4) {
                            callback.onBannerShow();
                        } else if (event == 2) {
                            callback.onBannerClicked();
                        } else if (event == 0) {
                            // Banners are not reloaded after a close, unlike interstitials and
                            // videos.
                            callback.onBannerClosed();
                        }
                    }

                    @Override
                    public void onError(int code, String message, String platform) {
                        callback.onBannerShowFailed(new AdErrorCode(code, message));
                    }
                });
                return;
            }
        }
        callback.onBannerShowFailed(noAdReady());
    }

    public static void hideBanner(Activity activity) {
        // Asks every banner adapter, not just the one that showed, since no field here records
        // which one is up.
        for (BaseAdvertAdapter adapter : waterfall(ConfigKey.Platform_BannerAd)) {
            adapter.hideBanner(activity);
        }
    }

    public static void destroyBanner(Activity activity) {
        for (BaseAdvertAdapter adapter : waterfall(ConfigKey.Platform_BannerAd)) {
            adapter.destroyBanner(activity);
        }
    }

    /**
     * Sets the alignment on every banner adapter in the waterfall, so it applies whichever adapter
     * shows next.
     */
    public static void setBannerAlign(Activity activity, int align) {
        for (BaseAdvertAdapter adapter : waterfall(ConfigKey.Platform_BannerAd)) {
            adapter.setBannerAlign(activity, align);
        }
    }

    /**
     * One set of lifecycle callbacks per application hands the activity lifecycle to every network
     * in use.
     */
    private static void registerLifecycle(Application application) {
        final State state = state();
        // Compared by identity. A second init with the same application returns here; a different
        // application registers again, and the old callbacks stay.
        if (state.lifecycleOwner == application) {
            return;
        }
        state.lifecycleOwner = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Iterates the live inUse set, so adapters added by a later startNetworks get
                // events from then on.
                for (BaseAdvertAdapter adapter : state.inUse) {
                    adapter.onActivityCreate(activity);
                }
            }

            // Started, stopped and save-state events are not forwarded.
            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                for (BaseAdvertAdapter adapter : state.inUse) {
                    adapter.onActivityResume(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (BaseAdvertAdapter adapter : state.inUse) {
                    adapter.onActivityPause(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (BaseAdvertAdapter adapter : state.inUse) {
                    adapter.onActivityDestroy(activity);
                }
            }
        });
    }
}
