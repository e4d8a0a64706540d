/*
 * Every query parses the config param again, so results follow the latest config with nothing
 * cached. A missing or malformed value reads as an empty list of networks.
 */
package com.drateno.advert.onlineconfig;

import android.text.TextUtils;

import com.drateno.onlineconfig.OnlineConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the ad networks' keys from the online config. The param named like a ConfigKey is a JSON
 * array of networks in waterfall order, each {"name": "<platform name>", "<key>": "<value>", ...}.
 */
public class OnlineConfig {

    public enum ConfigKey {
        Platform_InterstitialAd,
        Platform_VideoAd,
        Platform_BannerAd
    }

    /**
     * Returns an empty array rather than throwing, so both public methods fall back to "" or an
     * empty list on bad JSON.
     */
    private static JSONArray networks(ConfigKey configKey) {
        String value = OnlineConfigManager.getInstance().getConfigParam(configKey.name(), "");
        if (TextUtils.isEmpty(value)) {
            return new JSONArray();
        }
        try {
            return new JSONArray(value);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * The value of key in the entry named platform, "" when absent.
     */
    public static String getConfigValue(ConfigKey configKey, String platform, String key) {
        JSONArray networks = networks(configKey);
        for (int index = 0; index < networks.length(); index++) {
            JSONObject network = networks.optJSONObject(index);
            // The first entry with a matching name wins, and a later duplicate is never read; a
            // missing key gives "" through optString.
            if (network != null && platform.equals(network.optString("name"))) {
                return network.optString(key);
            }
        }
        return "";
    }

    /**
     * The networks named for configKey, in waterfall order.
     */
    public static List<String> getPlatformNames(ConfigKey configKey) {
        JSONArray networks = networks(configKey);
        List<String> names = new ArrayList<>();
        for (int index = 0; index < networks.length(); index++) {
            JSONObject network = networks.optJSONObject(index);
            // Entries that are not objects, or have an empty name, are skipped, but duplicates
            // stay: [{"name":"a"},{"x":1},{"name":"a"}] gives [a, a].
            if (network != null && !TextUtils.isEmpty(network.optString("name"))) {
                names.add(network.optString("name"));
            }
        }
        return names;
    }
}
