/*
 * Small lookups used across the ads code: the app key from preferences, and the country and
 * error-report switch from the online config.
 */
package com.drateno.advert.utils;

import android.content.Context;

import com.drateno.onlineconfig.OnlineConfigManager;
import com.drateno.sdk.kit.PreferenceUtils;

public class ConfigUtils {
    /**
     * The app key that init stored.
     */
    public static String getAppKey(Context context) {
        return PreferenceUtils.getString(context, "game_appkey");
    }

    /**
     * The online config's country code, "" when absent.
     */
    public static String getCountry(Context context) {
        return OnlineConfigManager.getInstance().getConfigParam("country_code", "");
    }

    public static boolean isErrorReportEnabled() {
        // Only the exact lowercase "on" enables reporting; an absent param, "ON" or "true" all
        // read as off.
        return "on".equals(OnlineConfigManager.getInstance().getConfigParam("error_report_switch", ""));
    }
}
