// Stand-in for the ironSource SDK (ad services are not rebuilt here): only what the adapter calls.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {
    /**
     * Does nothing here; the real helper logs its integration checks.
     */
    public static void validateIntegration(Activity activity) {
    }
}
