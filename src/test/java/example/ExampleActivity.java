/*
 * Sets all three privacy choices before init, so they are already in place when the facade starts,
 * then attaches the test-mode button to this activity.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import com.drateno.advert.helper.DebugPanel;
import com.drateno.advert.open.Yodo1Advert;

/**
 * The game's part: privacy choices, init with the app key, the test-mode button.
 */
public class ExampleActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Yodo1Advert.getPrivacy().setUserConsent(true);
        Yodo1Advert.getPrivacy().setAgeRestrictedUser(false);
        Yodo1Advert.getPrivacy().setDoNotSell(false);
        Yodo1Advert.init(this, "sample-app-key");
        DebugPanel.attachTestButton(this);
    }
}
