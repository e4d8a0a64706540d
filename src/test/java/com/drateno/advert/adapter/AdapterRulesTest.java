/*
 * Single-case Robolectric tests of adapter rules: privacy flags reaching each SDK's own state,
 * errors when showing before a load, shows while an activity is paused, AdMob's banner rebuilt
 * after destroy, an AppLovin interstitial used up by one show, AppLovin MAX display failures
 * routed to the show listener, and banner alignment mapped to gravity. Work posted to the main
 * looper is run by idle() rather than awaited, so asserts can follow straight after.
 */
package com.drateno.advert.adapter;

import static com.drateno.testing.SavedConfig.entry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chartboost.sdk.Chartboost;
import com.drateno.advert.BaseAdvertAdapter;
import com.drateno.sdk.kit.PrivacyInfo;
import com.drateno.testing.Recorder;
import com.drateno.testing.SavedConfig;
import com.facebook.ads.AdSettings;
import com.ironsource.mediationsdk.IronSource;
import com.vungle.warren.Vungle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdapterRulesTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Default config with Chartboost keys, AdMob video keys and no banner entry; tests that
        // need other keys save their own entries.
        SavedConfig.save(activity,
                entry("Chartboost", "ad_chartboost_app_id", "app-1", "ad_chartboost_signature_id", "sig-1"),
                entry("AdMob", "ad_admob_video_appId", "app-1", "ad_admob_video_unitId", "vid-1"),
                null);
    }

    private static void idle() {
        // Runs every task queued on the main looper, so callbacks posted by adapters are heard
        // before the asserts that follow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets only consent and age restriction; doNotSell stays false.
     */
    private static PrivacyInfo privacy(boolean consent, boolean child) {
        PrivacyInfo info = new PrivacyInfo();
        info.setUserConsent(consent);
        info.setAgeRestrictedUser(child);
        return info;
    }

    @Test
    public void privacyFlagsReachTheSdksBeforeEachLoad() {
        // Runs true then false, so each assert sees a value set by this round's load rather than
        // one left from the round before.
        for (boolean flag : new boolean[]{true, false}) {
            BaseAdvertAdapter vungle = new AdvertAdaptervungle();
            vungle.setPrivacySettings(privacy(flag, false), activity);
            vungle.loadInterstitial(activity, new Recorder());
            // The SDK's consent is read from its static state right after loadInterstitial, with
            // no idle(), so the flag must be applied synchronously during the load.
            assertEquals(flag ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT, Vungle.getConsentStatus());

            BaseAdvertAdapter chartboost = new AdvertAdapterchartboost();
            chartboost.setPrivacySettings(privacy(flag, false), activity);
            chartboost.loadInterstitial(activity, new Recorder());
            assertEquals(flag ? Chartboost.CBPIDataUseConsent.YES_BEHAVIORAL : Chartboost.CBPIDataUseConsent.NO_BEHAVIORAL,
                    Chartboost.getPIDataUseConsent());

            BaseAdvertAdapter supersonic = new AdvertAdaptersupersonic();
            supersonic.setPrivacySettings(privacy(flag, false), activity);
            supersonic.loadInterstitial(activity, new Recorder());
            assertEquals(flag, IronSource.getConsent());

            BaseAdvertAdapter facebook = new AdvertAdapterfacebook();
            // Facebook is driven by the age flag, not consent: consent stays false and
            // child-directed must follow the flag.
            facebook.setPrivacySettings(privacy(false, flag), activity);
            facebook.loadInterstitial(activity, new Recorder());
            assertEquals(flag, AdSettings.isChildDirected());
        }
        // The asserts above read SDK state set synchronously; callbacks posted by the loads are
        // only run at the end.
        idle();
    }

    @Test
    public void showWhenNotReadyReportsAnError() {
        // Fresh adapters with nothing loaded; the expected codes differ by format, 3 for each
        // interstitial and 2 for Vungle's rewarded video.
        Recorder vungleInterstitial = new Recorder();
        Recorder vungleVideo = new Recorder();
        Recorder facebook = new Recorder();
        Recorder unity = new Recorder();
        new AdvertAdaptervungle().showInterstitial(activity, vungleInterstitial);
        new AdvertAdaptervungle().showRewardedVideo(activity, vungleVideo);
        new AdvertAdapterfacebook().showInterstitial(activity, facebook);
        new AdvertAdapterunityads().showInterstitial(activity, unity);
        // The asserts follow idle(), so errors posted to the main looper count as well as ones
        // reported at once.
        idle();
        assertEquals("[error:3]", vungleInterstitial.heard.toString());
        assertEquals("[error:2]", vungleVideo.heard.toString());
        assertEquals("[error:3]", facebook.heard.toString());
        assertEquals("[error:3]", unity.heard.toString());
    }

    @Test
    public void chartboostShowsOnlyWhileTheActivityIsResumed() {
        BaseAdvertAdapter chartboost = new AdvertAdapterchartboost();
        chartboost.setPrivacySettings(new PrivacyInfo(), activity);
        chartboost.initSdk(activity, new Recorder());
        chartboost.initInterstitial(activity, new Recorder());
        chartboost.loadInterstitial(activity, new Recorder());
        // Init and load are drained before the show so the interstitial is in place.
        idle();

        Recorder show = new Recorder();
        // While paused, a show produces no report at all, neither events nor an error.
        chartboost.onActivityPause(activity);
        chartboost.showInterstitial(activity, show);
        idle();
        assertTrue(show.heard.isEmpty());

        chartboost.onActivityResume(activity);
        chartboost.showInterstitial(activity, show);
        idle();
        // The same recorder hears only the resumed show's events, so the paused call left nothing
        // in it.
        assertEquals("[event:4, event:0]", show.heard.toString());
    }

    @Test
    public void ironSourceShowsOnlyWhileTheActivityIsResumed() throws Exception {
        // Saves the Supersonic app key, which this adapter's init needs.
        SavedConfig.save(activity, entry("Supersonic", "ad_supersonic_app_id", "app-1"), null, null);
        BaseAdvertAdapter supersonic = new AdvertAdaptersupersonic();
        supersonic.setPrivacySettings(new PrivacyInfo(), activity);
        // Init and load run while the activity is marked paused; the later resumed show works
        // without a new load.
        supersonic.onActivityPause(activity);
        supersonic.initSdk(activity, new Recorder());
        supersonic.initInterstitial(activity, new Recorder());
        supersonic.loadInterstitial(activity, new Recorder());
        idle();

        Recorder show = new Recorder();
        supersonic.onActivityPause(activity);
        supersonic.showInterstitial(activity, show);
        idle();
        // Unlike Chartboost, a paused IronSource show reports error:4 at once instead of staying
        // silent.
        assertEquals("[error:4]", show.heard.toString());

        supersonic.onActivityResume(activity);
        supersonic.showInterstitial(activity, show);
        idle();
        // The recorder keeps the earlier error, so the list is error:4 followed by the resumed
        // show's events.
        assertEquals("[error:4, event:4, event:0]", show.heard.toString());
    }

    @Test
    public void adMobRewardedWaitsWhileTheActivityIsPaused() {
        BaseAdvertAdapter admob = new AdvertAdapteradmob();
        admob.setPrivacySettings(new PrivacyInfo(), activity);
        admob.initSdk(activity, new Recorder());
        admob.initRewardedVideo(activity, new Recorder());
        admob.loadRewardedVideo(activity, new Recorder());
        idle();

        Recorder show = new Recorder();
        admob.onActivityPause(activity);
        admob.showRewardedVideo(activity, show);
        idle();
        // Nothing is heard while paused.
        assertTrue(show.heard.isEmpty());

        admob.onActivityResume(activity);
        admob.showRewardedVideo(activity, show);
        idle();
        // After resume a second show call gives one sequence of show, reward and close events.
        assertEquals("[event:4, event:5, event:0]", show.heard.toString());
        admob.onActivityDestroy(activity);
    }

    @Test
    public void adMobMakesANewBannerAfterItsDestroyedOne() throws Exception {
        // Only the banner entry carries keys here.
        SavedConfig.save(activity, null, null, entry("AdMob", "ad_admob_banner_appId", "app-1", "ad_admob_banner_unitId", "ban-1"));
        BaseAdvertAdapter admob = new AdvertAdapteradmob();
        admob.initSdk(activity, new Recorder());
        admob.initBanner(activity, new Recorder());
        idle();
        // destroyBanner between two initBanner calls is the case under test: the second init must
        // build a new banner, report init:ok once and be ready.
        admob.destroyBanner(activity);
        Recorder init = new Recorder();
        admob.initBanner(activity, init);
        idle();
        assertEquals("[init:ok]", init.heard.toString());
        assertTrue(admob.isBannerReady());
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        // A null listener is passed, so a banner show must work without one.
        admob.showBanner(activity, null);
        assertEquals(before + 1, content.getChildCount());
    }

    @Test
    public void aShownAppLovinInterstitialIsUsedUp() {
        BaseAdvertAdapter applovin = new AdvertAdapterapplovin();
        // No config or SDK init comes before this load.
        applovin.loadInterstitial(activity, new Recorder());
        idle();
        assertTrue(applovin.isInterstitialReady(activity));
        Recorder show = new Recorder();
        applovin.showInterstitial(activity, show);
        idle();
        assertEquals("[event:4, event:0]", show.heard.toString());
        // Ready after the load, not ready after one show: a shown interstitial can't be shown
        // again without a new load.
        assertFalse(applovin.isInterstitialReady(activity));
    }

    @Test
    public void aMaxDisplayFailureReachesTheShowListenerOnly() {
        // Listeners are set directly and the SDK callbacks are called by hand, with a lambda
        // standing in as the ad object and -1 as the code.
        AdvertAdapterapplovinmax max = new AdvertAdapterapplovinmax();
        Recorder load = new Recorder();
        Recorder show = new Recorder();
        max.setInterstitialLoadListener(load);
        max.setInterstitialListener(show);
        max.setRewardedLoadListener(load);
        max.setRewardedListener(show);
        new MaxInterstitialAdListener(max).onAdDisplayFailed(() -> "int-1", -1);
        new RewardedAdListener(max).onAdDisplayFailed(() -> "vid-1", -1);
        // Both formats' display failures must reach only the show recorder, as error:6, though one
        // recorder serves both loads and another both shows.
        assertEquals("[error:6, error:6]", show.heard.toString());
        // The load recorder stays empty, so a display failure never reads as a failed load.
        assertTrue(load.heard.isEmpty());
    }

    @Test
    public void bannerAlignmentBitsPlaceTheBanner() {
        BaseAdvertAdapter house = new AdvertAdapteryodo1();
        // The house adapter needs no SDK init before initBanner.
        house.initBanner(activity, new Recorder());
        // Each row pairs an align value with the gravity the shown banner's layout params must
        // carry.
        int[][] cases = {
                {34, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL},
                {9, Gravity.TOP | Gravity.LEFT},
                {20, Gravity.RIGHT | Gravity.CENTER_VERTICAL},
        };
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int[] row : cases) {
            house.setBannerAlign(activity, row[0]);
            house.showBanner(activity, new Recorder());
            // The banner is taken as the content view's last child, where showBanner appends it.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getChildAt(content.getChildCount() - 1).getLayoutParams();
            assertEquals("align " + row[0], row[1], params.gravity);
            // The width must be 600 whatever the alignment.
            assertEquals(600, params.width);
            house.hideBanner(activity);
        }
        // After the final hideBanner no ImageView may remain as the content view's last child.
        assertFalse(content.getChildCount() > 0 && content.getChildAt(content.getChildCount() - 1) instanceof android.widget.ImageView);
    }
}
