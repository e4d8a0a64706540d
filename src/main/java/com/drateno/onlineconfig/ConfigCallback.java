/*
 * Single callback through which updateConfig hands back a result code and the config text.
 */
package com.drateno.onlineconfig;

/**
 * The result of updateConfig: 0 with new or saved config, 10 when the saved config is current,
 * -1 with "" when no config could be had.
 */
public interface ConfigCallback {
    void onResult(int code, String result);
}
