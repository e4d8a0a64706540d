/*
 * Builds and sends one signed POST to the online config server on a worker thread. run makes sure
 * a device ID is stored, then picks the data and location identifiers to report, falling back to
 * "0" or empty when nothing usable is stored, the saved config file is missing or the location TTL
 * has passed. The JSON body adds app, channel, SDK and location fields, a timestamp and a hash
 * signature. ConfigResponseListener hands the answer to the task's callback, while a throw during
 * preparation reports to that callback directly.
 */
package com.drateno.onlineconfig;

import android.os.Looper;
import android.text.TextUtils;

import com.drateno.android.ops.net.HttpManager;
import com.drateno.android.ops.net.RequestCallback;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.rest.Request;
import com.drateno.sdk.kit.DeviceUtils;
import com.drateno.sdk.kit.HashUtils;
import com.drateno.sdk.kit.KitLog;
import com.drateno.sdk.kit.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance serves a single request. run is executed on its own thread, as startRequestThread
 * does, and the listener it creates reaches back into the task for the callback.
 */
class ConfigRequestTask implements Runnable {
    /**
     * Used only for the server URL; everything else comes from OnlineConfigManager's static
     * fields, so init must have run first.
     */
    final OnlineConfigManager manager;
    final RequestCallback callback;

    ConfigRequestTask(OnlineConfigManager manager, RequestCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Needed for the Looper.loop() at the end. The request's answer comes on the main thread,
        // so the loop is quit before it starts and the thread ends.
        Looper.prepare();

        try {
            String deviceId = DeviceUtils.getDeviceId(OnlineConfigManager.appContext);
            // A missing ID is created, and the ID is written back on every run so the stored value
            // matches what is sent.
            if (deviceId == null || TextUtils.isEmpty(deviceId)) {
                deviceId = DeviceUtils.createDeviceId(OnlineConfigManager.appContext);
            }

            PreferenceUtils.putString(OnlineConfigManager.appContext, "YDEVICEID", deviceId);

            String currentDataIdentifier = PreferenceUtils.getString(OnlineConfigManager.appContext, "data_identifer");
            // The literal string "null" is handled like an empty value and reported as version 0.
            if (TextUtils.isEmpty(currentDataIdentifier) || currentDataIdentifier.equals("null")) {
                currentDataIdentifier = "0";
            }

            String fileString = ConfigFileUtils.readConfig(OnlineConfigManager.appContext, "onlineconfig");
            // Without a saved file the stored version is reset to 0 as well, so the reported and
            // stored versions agree with the missing file.
            if (TextUtils.isEmpty(fileString)) {
                KitLog.logDetail("onineconfig.json not exist ");
                currentDataIdentifier = "0";
                PreferenceUtils.putString(OnlineConfigManager.appContext, "data_identifer", currentDataIdentifier);
            } else {
                KitLog.logDetail("onineconfig.json exist " + fileString.length());
            }

            // One timestamp is used three ways: as the request's timestamp field, as input to the
            // signature and as the end point of the TTL check below.
            String timeStamp = System.currentTimeMillis() + "";
            String signString = OnlineConfigManager.appKey
                    + OnlineConfigManager.appVersion
                    + OnlineConfigManager.publishChannel
                    + timeStamp
                    + "SIGN_SALT";

            // The hash covers app key, version, channel, timestamp and salt, concatenated in that
            // order; changing the order or any field changes the sign.
            signString = HashUtils.hash(signString);

            String locationDataIdentifier = PreferenceUtils.getString(OnlineConfigManager.appContext, "location_identifer");
            if (!TextUtils.isEmpty(locationDataIdentifier)) {
                String locationTTL = PreferenceUtils.getString(OnlineConfigManager.appContext, "location_identifer_ttl");
                String timeStampData = PreferenceUtils.getString(OnlineConfigManager.appContext, "timestamp_getdata");

                try {
                    // TTL is in hours
                    long ttl = Long.valueOf(locationTTL);
                    // Example: TTL "2" allows 2 * 3,600,000 = 7,200,000 ms. If the last successful
                    // fetch was 3 hours (10,800,000 ms) ago, both identifiers are reset and the
                    // cleared location identifier is stored.
                    long elapsed = Long.valueOf(timeStamp) - Long.valueOf(timeStampData);
                    if (elapsed > ttl * 60 * 60 * 1000) {
                        currentDataIdentifier = "0";
                        locationDataIdentifier = "";
                        PreferenceUtils.putString(OnlineConfigManager.appContext, "location_identifer", locationDataIdentifier);
                    }
                } catch (NumberFormatException e) {
                    // A missing or non-numeric TTL or fetch time only blanks the identifier for
                    // this request; the stored identifier and the data version stay as they were.
                    locationDataIdentifier = "";
                }

            } else {
                locationDataIdentifier = "";
            }

            JSONObject json = new JSONObject();
            try {
                json.put("game_appkey", OnlineConfigManager.appKey);
                json.put("device_id", deviceId);
                json.put("version", OnlineConfigManager.appVersion);
                json.put("channel", OnlineConfigManager.publishChannel);
                json.put("sdk_type", OnlineConfigManager.sdkType);
                json.put("sdk_version", OnlineConfigManager.sdkVersion);
                json.put("data_identifer", currentDataIdentifier);
                json.put("location_identifer", locationDataIdentifier);
                json.put("location_lng", OnlineConfigManager.longitude);
                json.put("location_lat", OnlineConfigManager.latitude);
                json.put("timestamp", timeStamp);
                json.put("sign", signString);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String requestString = json.toString();
            KitLog.log("[Yodo1OnlineConfig] Request body: " + requestString);
            Request<String> request = NoHttp.createStringRequest(manager.getServerUrl(), RequestMethod.POST);
            request.setRequestBody(requestString, "text/plain;charset=UTF-8");

            KitLog.log("[Yodo1OnlineConfig] Sending POST request to " + request.url());
            HttpManager.getInstance().request(0, request, new ConfigResponseListener(this), false);

        } catch (Exception | Error e) {
            // A request that can't be made is answered as a failed one.
            callback.onRequestComplete(HttpManager.getInstance().parseResponse(1, null));
        }

        // Looper循环处理已到的消息后结束
        Looper.myLooper().quitSafely();
        Looper.loop();
    }

}
