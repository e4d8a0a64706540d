/*
 * Checks the ad facade against configs served by the stub backend. One test follows init through
 * each network list and the show callbacks. The others check that a network failing its setup is
 * recorded, and that the stored error is sent only with consent. config puts one entry in each
 * Platform_* list and turns error_report_switch on. setUp clears the facade's static state so each
 * test inits as a new process would.
 */
package com.drateno.advert.open;

import static com.drateno.testing.SavedConfig.entry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.drateno.advert.BaseAdvertAdapter;
import com.drateno.advert.onlineconfig.OnlineConfig.ConfigKey;
import com.drateno.sdk.kit.PreferenceUtils;
import com.drateno.testing.FacadeRun;
import com.drateno.testing.StubBackend;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Yodo1AdvertTest {
    private StubBackend backend;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start();
        activity = FacadeRun.freshStart();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static JSONObject config(JSONObject interstitial, JSONObject video, JSONObject banner) throws Exception {
        return new JSONObject()
                .put("error_report_switch", "on")
                .put("Platform_InterstitialAd", new JSONArray().put(interstitial))
                .put("Platform_VideoAd", new JSONArray().put(video))
                .put("Platform_BannerAd", new JSONArray().put(banner));
    }

    @Test
    public void initStartsTheListedNetworksAndShowsThroughTheFirstReady() throws Exception {
        JSONObject data = config(entry("Vungle"), entry("ApplovinMax", "ad_applovin_video_id", "vid-1"),
                entry("AdMob", "ad_admob_banner_appId", "app-1", "ad_admob_banner_unitId", "ban-1"));
        // A second interstitial entry is appended, so the interstitial list holds two adapters in
        // config order.
        data.getJSONArray("Platform_InterstitialAd").put(entry("AdMob", "ad_admob_interstitial_id1", "int-1"));
        backend.writeApp("facade-key", "1", data);

        Yodo1Advert.init(activity, "facade-key");
        // Waits until the banner list holds its one adapter before the lists are read.
        StubBackend.await(() -> Yodo1Advert.waterfall(ConfigKey.Platform_BannerAd).size() == 1);
        List<BaseAdvertAdapter> interstitials = Yodo1Advert.waterfall(ConfigKey.Platform_InterstitialAd);
        assertEquals("Vungle", interstitials.get(0).getPlatformName());
        // The same network named in two lists yields one shared adapter instance, not one per
        // list.
        assertSame(interstitials.get(1), Yodo1Advert.waterfall(ConfigKey.Platform_BannerAd).get(0));
        // Readiness is awaited only for the second interstitial adapter, the video adapter and the
        // banner adapter, never the first interstitial one, so the show below goes through the
        // second.
        StubBackend.await(() -> interstitials.get(1).isInterstitialReady(activity)
                && Yodo1Advert.waterfall(ConfigKey.Platform_VideoAd).get(0).isRewardedReady(activity)
                && Yodo1Advert.waterfall(ConfigKey.Platform_BannerAd).get(0).isBannerReady());

        FacadeRun.Heard interstitial = new FacadeRun.Heard();
        Yodo1Advert.showInterstitial(activity, interstitial);
        StubBackend.await(() -> interstitial.heard.contains("closed"));
        // The whole list is compared, so any extra event, such as a failure before the show,
        // breaks the check.
        assertEquals("[show, closed]", interstitial.heard.toString());
        // After closing, the same adapter is expected to load again and become ready.
        StubBackend.await(() -> interstitials.get(1).isInterstitialReady(activity));

        FacadeRun.Heard video = new FacadeRun.Heard();
        Yodo1Advert.showVideo(activity, video);
        // closed:true means onVideoClosed was called with finished set to true.
        StubBackend.await(() -> video.heard.contains("closed:true"));
        assertEquals("[show, closed:true]", video.heard.toString());

        FacadeRun.Heard banner = new FacadeRun.Heard();
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        Yodo1Advert.showBanner(activity, banner);
        // No looper turn happens between showBanner and this check, so the show callback must
        // already have run when showBanner returns.
        assertEquals("[show]", banner.heard.toString());
        // The banner is expected at the old child count, which means it is appended after the
        // existing children.
        View shown = content.getChildAt(before);
        Yodo1Advert.hideBanner(activity);
        assertNull(shown.getParent());
    }

    @Test
    public void aMissingKeyIsRecordedAndReportedWithConsentThenNothingIsReady() throws Exception {
        // The interstitial entry carries only a name and no keys, so its setup fails. Consent is
        // given before init so that the recorded error gets sent.
        backend.writeApp("report-key", "1", config(entry("Tapjoy"), entry("none"), entry("none")));
        Yodo1Advert.getPrivacy().setUserConsent(true);

        Yodo1Advert.init(activity, "report-key");
        // Done once a report has reached the backend and the stored error message is empty again,
        // that is, once sending has cleared the store.
        StubBackend.await(() -> {
            try {
                return !backend.received("reports.jsonl").isEmpty()
                        && PreferenceUtils.getString(activity, "Yodo1ErrorUpdataMsg").isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JSONObject report = backend.received("reports.jsonl").get(0).getJSONObject("data");
        assertEquals("report-key", report.getString("game_appkey"));
        JSONArray errors = report.getJSONArray("error");
        // Picks the error whose target is the keyless interstitial network, since the report may
        // list other entries too.
        JSONObject tapjoy = null;
        for (int index = 0; index < errors.length(); index++) {
            if ("Tapjoy".equals(errors.getJSONObject(index).getString("target"))) {
                tapjoy = errors.getJSONObject(index);
            }
        }
        assertEquals("1000", tapjoy.getString("type_id"));
        assertEquals("requestInterstitialAD", tapjoy.getString("step_id"));

        FacadeRun.Heard interstitial = new FacadeRun.Heard();
        Yodo1Advert.showInterstitial(activity, interstitial);
        // With no ready adapter the show fails at once, and the callback hears only a failure
        // carrying code 3.
        assertEquals("[failed:3]", interstitial.heard.toString());
    }

    @Test
    public void withoutConsentTheErrorsStayStored() throws Exception {
        // No consent is set here, so the video network's setup error must stay in the
        // Yodo1ErrorUpdataMsg preference.
        backend.writeApp("quiet-key", "1", config(entry("none"), entry("Unityads"), entry("none")));

        Yodo1Advert.init(activity, "quiet-key");
        StubBackend.await(() -> PreferenceUtils.getString(activity, "Yodo1ErrorUpdataMsg").contains("Unityads"));
        // The sleep gives a late upload real time to arrive before the check that no report was
        // received.
        Thread.sleep(300);
        StubBackend.await(() -> true);

        assertTrue(backend.received("reports.jsonl").isEmpty());
    }
}
