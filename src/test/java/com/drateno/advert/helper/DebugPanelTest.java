/*
 * Drives the debug panel end to end. Each test writes a config for one app key with a single house
 * entry in all three ad lists, inits the facade, and waits until the country is stored and
 * rewarded video is ready. It then attaches the test button and clicks it to open the panel. The
 * panel's popup is read through the static DebugPanel.panelWindow field, which setUp clears. Panel
 * buttons act through the facade, and house ads show as dialogs that Views.closeHouseAd dismisses.
 */
package com.drateno.advert.helper;

import static com.drateno.testing.SavedConfig.entry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.drateno.advert.adapter.kit.RewardedVideoAdHelper;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.utils.ConfigUtils;
import com.drateno.sdk.kit.PreferenceUtils;
import com.drateno.testing.FacadeRun;
import com.drateno.testing.StubBackend;
import com.drateno.testing.Views;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DebugPanelTest {
    private StubBackend backend;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start();
        activity = FacadeRun.freshStart();
        // panelWindow is static, so without this it would still hold the popup from the previous
        // test.
        DebugPanel.panelWindow = null;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void start(String country) throws Exception {
        // One house entry is shared by all three ad types, so every panel button has an ad that
        // can show with no outside network.
        JSONArray house = new JSONArray().put(entry("Drateno"));
        backend.writeApp("panel-key", "1", new JSONObject().put("country_code", country)
                .put("Platform_InterstitialAd", house).put("Platform_VideoAd", house).put("Platform_BannerAd", house));
        Yodo1Advert.init(activity, "panel-key");
        // The button is attached only after the config is applied, because the stored country
        // decides what the panel shows. For example, start("DE") waits until getCountry returns
        // "DE".
        StubBackend.await(() -> country.equals(ConfigUtils.getCountry(activity)) && RewardedVideoAdHelper.isReady());
        DebugPanel.attachTestButton(activity);
        // performClick returns true only when the view has a click listener, so this also checks
        // that the button is wired.
        assertTrue(Views.withText(activity.findViewById(android.R.id.content), "Test Mode").performClick());
    }

    private View panel() {
        return DebugPanel.panelWindow.getContentView();
    }

    /**
     * Clicks the panel's button until its ad's picture is up, then closes the ad.
     */
    private void showAndClose(String button) {
        // The button is clicked only while no dialog is showing. A press whose ad needs another
        // looper turn to appear is retried on the next turn instead of stacking a second ad.
        StubBackend.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog == null || !dialog.isShowing()) {
                Views.withText(panel(), button).performClick();
            }
            dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing();
        });
        Views.closeHouseAd();
        StubBackend.await(() -> true);
    }

    @Test
    public void thePanelShowsTheKeysAndItsButtonsActThroughTheFacade() throws Exception {
        start("PA");
        assertTrue(DebugPanel.panelWindow.isShowing());
        String info = "AppKey: panel-key\nDeviceId: " + PreferenceUtils.getString(activity, "YDEVICEID");
        assertNotNull(Views.withText(panel(), info));
        assertFalse(PreferenceUtils.getString(activity, "YDEVICEID").isEmpty());

        // The panel is dismissed before the interstitial, and the next check expects it to be
        // showing again once the ad has closed.
        DebugPanel.panelWindow.dismiss();
        showAndClose("InterstitialAd");
        assertTrue(DebugPanel.panelWindow.isShowing());

        showAndClose("VideoAd");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ViewGroup content = activity.findViewById(android.R.id.content);
        Views.withText(panel(), "BannerAd").performClick();
        // The banner is expected as the last child added to the content view, an ImageView for the
        // house entry.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner instanceof ImageView);
        Views.withText(panel(), "HideBannerAd").performClick();
        // Hiding removes the banner from its parent rather than only making it invisible.
        assertNull(banner.getParent());
    }

    @Test
    public void aNewActivityGetsAPanelWhoseButtonsActOnIt() throws Exception {
        start("PA");
        // A second activity gets its own test button, and the banner must then land in this
        // activity's content view, not the first one's.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        DebugPanel.attachTestButton(next);
        Views.withText(next.findViewById(android.R.id.content), "Test Mode").performClick();
        Views.withText(panel(), "BannerAd").performClick();
        ViewGroup content = next.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ImageView);
    }

    @Test
    public void anotherCountryGetsTheWebPageInsteadOfTheButtons() throws Exception {
        start("DE");
        // With country DE the panel has exactly two children, the second a WebView, and none of
        // them is an ad button.
        assertTrue(((ViewGroup) panel()).getChildAt(1) instanceof WebView);
        assertNull(Views.withText(panel(), "InterstitialAd"));
        assertEquals(2, ((ViewGroup) panel()).getChildCount());
    }
}
