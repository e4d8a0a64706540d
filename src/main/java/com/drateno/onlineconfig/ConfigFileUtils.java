/*
 * Writes and reads one JSON config per name in the app's private files dir. saveConfig stores the
 * object's toString as UTF-8, readConfig reads the same file back as text, and both swallow IO
 * errors.
 */
package com.drateno.onlineconfig;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * Keeps a config as name + ".json" in the app's files dir.
 */
class ConfigFileUtils {

    static void saveConfig(Context context, JSONObject config, String name) {
        // FileOutputStream truncates any earlier file of that name, and try-with-resources closes
        // it even when write throws.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name + ".json"))) {
            out.write(config.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The saved text, "" when there is none.
     */
    static String readConfig(Context context, String name) {
        File file = new File(context.getFilesDir(), name + ".json");
        if (!file.exists()) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
