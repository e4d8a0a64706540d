/*
 * Runs the example activity against an already running server named by stub.server and prints what
 * comes back. It starts no StubBackend, so without the property it stops at the first assertion.
 * After the config arrives it waits about one more real second, opens the debug panel, shows and
 * closes each ad type, then waits until the stored ad errors are gone.
 */
package example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.drateno.advert.open.Yodo1Advert;
import com.drateno.onlineconfig.OnlineConfigManager;
import com.drateno.sdk.kit.PreferenceUtils;
import com.drateno.testing.FacadeRun;
import com.drateno.testing.StubBackend;
import com.drateno.testing.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs ExampleActivity against the backend stand-in named by -Dstub.server and prints what came
 * back. Not part of the test suite; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        assertTrue("start the backend stand-in and pass -Dstub.server", System.getProperty("stub.server") != null);
        Activity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        StubBackend.await(() -> OnlineConfigManager.getInstance().hasOnlineConfig());
        // await idles 500 ms of looper time per turn until the deadline passes, which lets later
        // background work settle for about one real second.
        long settle = System.nanoTime() + 1_000_000_000L;
        StubBackend.await(() -> System.nanoTime() > settle);
        System.out.println("Online config: " + OnlineConfigManager.getInstance().getOnlineConfig());

        View content = activity.findViewById(android.R.id.content);
        Views.withText(content, "Test Mode").performClick();
        // The panel is read from the application's latest popup window rather than from
        // DebugPanel.panelWindow.
        View panel = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        System.out.println("Debug panel: " + ((TextView) Views.find(panel, text -> text.startsWith("AppKey"))).getText().toString().replace("\n", ", "));

        FacadeRun.Heard interstitial = new FacadeRun.Heard();
        Yodo1Advert.showInterstitial(activity, interstitial);
        // Closes the house ad if one appeared. If the show failed instead, the await below still
        // ends on the failure callback.
        Views.closeHouseAd();
        StubBackend.await(() -> !interstitial.heard.isEmpty());
        System.out.println("Interstitial: " + interstitial.heard);

        FacadeRun.Heard video = new FacadeRun.Heard();
        Yodo1Advert.showVideo(activity, video);
        Views.closeHouseAd();
        StubBackend.await(() -> !video.heard.isEmpty());
        System.out.println("Video: " + video.heard);

        FacadeRun.Heard banner = new FacadeRun.Heard();
        Yodo1Advert.showBanner(activity, banner);
        System.out.println("Banner: " + banner.heard);
        Yodo1Advert.hideBanner(activity);

        // Sending clears the stored message, so an empty value means the errors went out.
        StubBackend.await(() -> PreferenceUtils.getString(activity, "Yodo1ErrorUpdataMsg").isEmpty());
        System.out.println("Ad errors: reported to the stand-in, none left stored");
    }
}
