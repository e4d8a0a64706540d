/*
 * Puts a config on disk the way a finished update would, then inits the manager on it, so adapter
 * tests need no server. entry builds the network objects that fill the lists. save writes
 * onlineconfig.json into the files dir, then resets the singleton and inits it with the key
 * adapter-test, so that init runs after the file exists.
 */
package com.drateno.testing;

import android.content.Context;

import com.drateno.onlineconfig.OnlineConfigManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Leaves an online config as a finished update would have saved it, then inits the manager.
 */
public final class SavedConfig {
    private SavedConfig() {
    }

    /**
     * Each network entry goes into the Platform_* array named by its ad type.
     */
    public static void save(Context context, JSONObject interstitial, JSONObject video, JSONObject banner)
            throws IOException, JSONException {
        JSONObject data = new JSONObject()
                .put("Platform_InterstitialAd", array(interstitial))
                .put("Platform_VideoAd", array(video))
                .put("Platform_BannerAd", array(banner));
        Files.write(new File(context.getFilesDir(), "onlineconfig.json").toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        OnlineConfigManager.getInstance().reset();
        OnlineConfigManager.getInstance().init(context, "adapter-test");
    }

    private static JSONArray array(JSONObject entry) {
        JSONArray array = new JSONArray();
        // A null entry gives an empty array, so that ad type lists no network.
        if (entry != null) {
            array.put(entry);
        }
        return array;
    }

    /**
     * A network entry: its name, then key and value pairs.
     */
    public static JSONObject entry(String name, String... keysAndValues) throws JSONException {
        JSONObject entry = new JSONObject().put("name", name);
        // Steps by two over the pairs. For example, entry("N", "k1", "v1") gives
        // {"name":"N","k1":"v1"}. An odd count makes index + 1 run past the end and throw
        // ArrayIndexOutOfBoundsException.
        for (int index = 0; index < keysAndValues.length; index += 2) {
            entry.put(keysAndValues[index], keysAndValues[index + 1]);
        }
        return entry;
    }
}
