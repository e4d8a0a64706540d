/*
 * Runs one parameter row per adapter under Robolectric against a StubBackend, saving the row's
 * config entries before init so the adapter finds its keys there. Each test calls initSdk first,
 * then the per-format inits and loads, passing Recorder objects as listeners and polling with
 * StubBackend.await until the expected strings appear in their heard lists. Shows are ended
 * through Views.closeHouseAd, and the recorded event order is then checked.
 */
package com.drateno.advert.adapter;

import static com.drateno.testing.SavedConfig.entry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.drateno.advert.BaseAdvertAdapter;
import com.drateno.sdk.kit.PrivacyInfo;
import com.drateno.testing.Recorder;
import com.drateno.testing.SavedConfig;
import com.drateno.testing.StubBackend;
import com.drateno.testing.Views;
import com.unity3d.services.UnityServices;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

/**
 * Each adapter, with its keys in the online config, inits, loads, shows and (where it has one)
 * puts its banner up and takes it down; without its keys, an init reports a missing parameter.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AdapterJobsTest {

    /**
     * Each row is a name, an adapter factory, then the saved entries for interstitial, rewarded
     * video and banner; a null banner skips the banner part of initLoadShowAndBanner. Entries with
     * only a name, such as entry("Applovin"), carry no keys.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> adapters() throws Exception {
        return Arrays.asList(new Object[][]{
                {"admob", (Supplier<BaseAdvertAdapter>) AdvertAdapteradmob::new,
                        entry("AdMob", "ad_admob_interstitial_id1", "int-1"),
                        entry("AdMob", "ad_admob_video_unitId", "vid-1"),
                        entry("AdMob", "ad_admob_banner_appId", "app-1", "ad_admob_banner_unitId", "ban-1")},
                {"applovin", (Supplier<BaseAdvertAdapter>) AdvertAdapterapplovin::new,
                        entry("Applovin"), entry("Applovin"), null},
                {"applovinmax", (Supplier<BaseAdvertAdapter>) AdvertAdapterapplovinmax::new,
                        entry("ApplovinMax", "ad_applovin_interstitial_id", "int-1"),
                        entry("ApplovinMax", "ad_applovin_video_id", "vid-1"),
                        entry("ApplovinMax", "ad_applovin_banner_id", "ban-1")},
                {"chartboost", (Supplier<BaseAdvertAdapter>) AdvertAdapterchartboost::new,
                        entry("Chartboost"),
                        entry("Chartboost", "ad_chartboost_app_id", "app-1", "ad_chartboost_signature_id", "sig-1"), null},
                {"facebook", (Supplier<BaseAdvertAdapter>) AdvertAdapterfacebook::new,
                        entry("FaceBook", "ad_facebook_sdk_key", "int-1"),
                        entry("FaceBook", "ad_facebook_video_key", "vid-1"), null},
                {"mintegral_gp", (Supplier<BaseAdvertAdapter>) AdvertAdaptermintegral_gp::new,
                        entry("mintegral_gp", "ad_mintegral_gp_interstitialUnitId", "int-1"),
                        entry("mintegral_gp", "ad_mintegral_gp_appid", "app-1", "ad_mintegral_gp_appkey", "key-1",
                                "ad_mintegral_gp_rewardUnitId", "vid-1"), null},
                {"supersonic", (Supplier<BaseAdvertAdapter>) AdvertAdaptersupersonic::new,
                        entry("Supersonic"), entry("Supersonic", "ad_supersonic_app_id", "app-1"), null},
                {"tapjoy", (Supplier<BaseAdvertAdapter>) AdvertAdaptertapjoy::new,
                        entry("Tapjoy", "ad_tapjoy_placement_interstitial", "int-1"),
                        entry("Tapjoy", "ad_tapjoy_appkey", "key-1", "ad_tapjoy_placement_video", "vid-1"), null},
                {"unityads", (Supplier<BaseAdvertAdapter>) AdvertAdapterunityads::new,
                        entry("Unityads", "ad_unityads_app_id", "game-1", "ad_unityads_interstitial_id", "video"),
                        entry("Unityads", "ad_unityads_rewarded_id", "rewardedVideo"), null},
                {"vungle", (Supplier<BaseAdvertAdapter>) AdvertAdaptervungle::new,
                        entry("Vungle", "ad_vungle_inter_placementid", "int-1"),
                        entry("Vungle", "ad_vungle_app_id", "app-1", "ad_vungle_video_placementid", "vid-1"), null},
                {"house", (Supplier<BaseAdvertAdapter>) AdvertAdapteryodo1::new,
                        entry("Drateno"), entry("Drateno"), entry("Drateno")},
        });
    }

    /**
     * The factory gives each test a fresh adapter, so no adapter state carries from one test to
     * the next.
     */
    private final Supplier<BaseAdvertAdapter> factory;
    private final JSONObject interstitial;
    private final JSONObject video;
    private final JSONObject banner;
    /**
     * Reassigned in aNewActivityInitsAndLoadsAgainAfterTheFirstIsDestroyed, so helpers read this
     * field instead of keeping their own copy.
     */
    private Activity activity;
    private StubBackend backend;
    private BaseAdvertAdapter adapter;

    public AdapterJobsTest(String name, Supplier<BaseAdvertAdapter> factory, JSONObject interstitial, JSONObject video, JSONObject banner) {
        this.factory = factory;
        this.interstitial = interstitial;
        this.video = video;
        this.banner = banner;
    }

    @Before
    public void setUp() throws Exception {
        // Started before the activity and adapter exist, so it is up before any adapter call.
        backend = StubBackend.start();
        // Unity's SDK state lives as long as the process; each test starts as a new process.
        UnityServices.setInitialized(false);
        // setup() drives the activity through create, start and resume, so it begins in the
        // resumed state that shows need.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = factory.get();
        // All flags false before any init, so every row starts from the same privacy settings.
        adapter.setPrivacySettings(new PrivacyInfo(), activity);
    }

    @After
    public void tearDown() {
        // Pairs with the start in setUp so each test gets its own backend.
        backend.stop();
    }

    private boolean isHouse() {
        return adapter instanceof AdvertAdapteryodo1;
    }

    /**
     * Checks the events appear in the given order, that no event:2 was heard, and that event:0 is
     * the last entry. With heard [event:4, event:5, event:0] and events event:4, event:5, indexOf
     * gives 0 then 1, each above the one before. last starts at -1, so a missing event (indexOf
     * -1) fails even when it is checked first.
     */
    private static void assertClosedAfter(List<String> heard, String... events) {
        int last = -1;
        for (String event : events) {
            int at = heard.indexOf(event);
            assertTrue(event + " in " + heard, at > last);
            last = at;
        }
        assertFalse("no click was made: " + heard, heard.contains("event:2"));
        assertEquals(heard.toString(), "event:0", heard.get(heard.size() - 1));
    }

    /**
     * Inits and loads the interstitial and the rewarded video until both loads are heard; gives
     * what the two inits reported.
     */
    private Recorder initAndLoad() {
        // One recorder is shared by both inits so the caller can count their reports; each load
        // gets its own so the two can be awaited separately.
        Recorder init = new Recorder();
        Recorder load = new Recorder();
        Recorder videoLoad = new Recorder();
        // Each format is inited before it is loaded; the calls go out back to back without waiting
        // for init reports, and only the two loads are awaited.
        adapter.initInterstitial(activity, init);
        adapter.loadInterstitial(activity, load);
        adapter.initRewardedVideo(activity, init);
        adapter.loadRewardedVideo(activity, videoLoad);
        StubBackend.await(() -> load.heard.contains("load:ok") && videoLoad.heard.contains("load:ok"));
        return init;
    }

    @Test
    public void initLoadShowAndBanner() throws Exception {
        // Saved before initSdk so the adapter finds its keys on its first read.
        SavedConfig.save(activity, interstitial, video, banner);
        Recorder sdk = new Recorder();
        adapter.initSdk(activity, sdk);
        // Format inits and loads start only after the SDK init has reported init:ok.
        StubBackend.await(() -> sdk.heard.contains("init:ok"));

        Recorder init = initAndLoad();
        // Hearing load:ok is not taken as enough; readiness is polled too before anything is
        // shown.
        StubBackend.await(() -> adapter.isInterstitialReady(activity) && adapter.isRewardedReady(activity));

        Recorder show = new Recorder();
        adapter.showInterstitial(activity, show);
        // event:4 is awaited before closeHouseAd so the close comes after the show is under way;
        // the wait for event:0 then lets assertClosedAfter check the full sequence.
        StubBackend.await(() -> show.heard.contains("event:4"));
        Views.closeHouseAd();
        StubBackend.await(() -> show.heard.contains("event:0"));
        assertClosedAfter(show.heard, "event:4");

        Recorder videoShow = new Recorder();
        adapter.showRewardedVideo(activity, videoShow);
        StubBackend.await(() -> videoShow.heard.contains("event:4"));
        Views.closeHouseAd();
        StubBackend.await(() -> videoShow.heard.contains("event:0"));
        // The rewarded show must also report event:5 after event:4 and before the final event:0.
        assertClosedAfter(videoShow.heard, "event:4", "event:5");

        // Rows with a null banner skip this block and expect one init report fewer at the end.
        if (banner != null) {
            // Reuses the init recorder, so the banner init becomes its third report.
            adapter.initBanner(activity, init);
            StubBackend.await(adapter::isBannerReady);
            Recorder bannerShow = new Recorder();
            ViewGroup content = activity.findViewById(android.R.id.content);
            int before = content.getChildCount();
            // Checked straight after the call without awaiting: the first report and the new child
            // of the content view must already be there.
            adapter.showBanner(activity, bannerShow);
            assertEquals("event:4", bannerShow.heard.get(0));
            assertEquals(before + 1, content.getChildCount());
            // The new view sits at the old child count, the index it was appended at.
            View shown = content.getChildAt(before);
            adapter.hideBanner(activity);
            // hideBanner must detach the view, not only hide it, so its parent becomes null.
            assertNull(shown.getParent());
        }
        // Every init report must be init:ok, and there must be 3 with a banner (interstitial,
        // video, banner) or 2 without.
        assertFalse(init.heard.toString(), init.heard.stream().anyMatch(s -> !s.equals("init:ok")));
        assertEquals(banner != null ? 3 : 2, init.heard.size());
    }

    @Test
    public void aNewActivityInitsAndLoadsAgainAfterTheFirstIsDestroyed() throws Exception {
        SavedConfig.save(activity, interstitial, video, banner);
        Recorder sdk = new Recorder();
        adapter.initSdk(activity, sdk);
        StubBackend.await(() -> sdk.heard.contains("init:ok"));
        // Each of two rounds must get exactly two init:ok reports on an activity made after the
        // previous one was passed to onActivityDestroy.
        for (int round = 0; round < 2; round++) {
            assertEquals("[init:ok, init:ok]", initAndLoad().heard.toString());
            adapter.onActivityDestroy(activity);
            // Reassigning the field makes the next round's initAndLoad use the new activity.
            activity = Robolectric.buildActivity(Activity.class).setup().get();
        }
    }

    @Test
    public void aMissingKeyFailsAnInitWithTypeFive() throws Exception {
        // Entries under the name "other" carry no keys for any adapter.
        SavedConfig.save(activity, entry("other"), entry("other"), entry("other"));
        Recorder init = new Recorder();
        adapter.initSdk(activity, init);
        StubBackend.await(() -> !init.heard.isEmpty());
        // Format inits run only when initSdk succeeded; otherwise the initSdk report alone decides
        // the check.
        if (adapter.isSdkInitialized()) {
            adapter.initInterstitial(activity, init);
            adapter.initRewardedVideo(activity, init);
        }
        // AppLovin and the house adapter take no keys from these entries, so they must not report
        // init:fail:5, while every other row must.
        boolean needsKeys = !(adapter instanceof AdvertAdapterapplovin || isHouse());
        // assertSame on two autoboxed booleans works because boxing yields the two cached Boolean
        // instances.
        assertSame(needsKeys, init.heard.contains("init:fail:5"));
    }
}
