/*
 * Keeps the online config for an app and refreshes it from a config server, with a CDN file as
 * fallback. init stores the app key, context and app data in static fields that ConfigRequestTask
 * reads, and resets the stored data version when the key, package or version has changed;
 * initLocation can add coarse coordinates. updateConfig, throttled to one request per 20 minutes,
 * runs the request on a new thread. Its callback saves the returned data to the config file and
 * preferences, clears the cached JSON and sends a broadcast, or falls back to fetchCdnConfig. The
 * getters read the saved data through a lazily parsed cache.
 */
package com.drateno.onlineconfig;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.drateno.android.ops.net.HttpListener;
import com.drateno.android.ops.net.HttpManager;
import com.drateno.android.ops.net.NetResponse;
import com.drateno.android.ops.net.RequestCallback;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;
import com.drateno.sdk.kit.AppInfoUtils;
import com.drateno.sdk.kit.HashUtils;
import com.drateno.sdk.kit.KitLog;
import com.drateno.sdk.kit.MetaDataUtils;
import com.drateno.sdk.kit.PermissionUtils;
import com.drateno.sdk.kit.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class OnlineConfigManager {
    /**
     * Only the value "test" selects the test server in getServerUrl; any other value, including
     * empty, gives the production URL.
     */
    private static String environment = "product";
    /**
     * Empty until requestLocation finds a last known fix. After that it holds the coordinate with
     * two decimals, which is sent as location_lng or location_lat.
     */
    static String longitude = "";
    static String latitude = "";
    /**
     * Parsed-config cache filled by getOnlineConfig and set back to null whenever a new config is
     * saved or reset runs.
     */
    public JSONObject onlineConfigJson = null;
    /**
     * Cache for getTestInfo, cleared at the same points as onlineConfigJson.
     */
    public JSONObject testInfoJson = null;
    /**
     * Set by init; while it is empty, updateConfig returns without doing anything.
     */
    static String appKey;
    static String appVersion;
    static Context appContext;
    public static String publishChannel = "";
    public static String sdkVersion = "";
    public static String sdkType = "";
    private static String packageName;
    /**
     * Static time in ms of the last started server request. The failure paths set it to 0 so the
     * next updateConfig is not throttled.
     */
    private static long lastRequestTime = 0;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile OnlineConfigManager instance;

    /**
     * Makes init take effect once until reset clears it.
     */
    private boolean initialized = false;

    private OnlineConfigManager() {
    }

    public static OnlineConfigManager getInstance() {
        if (instance == null) {
            synchronized (OnlineConfigManager.class) {
                if (instance == null) {
                    instance = new OnlineConfigManager();
                }
            }
        }
        return instance;
    }

    final String getServerUrl() {
        if (!TextUtils.isEmpty(environment) && environment.equals("test")) {
            return "http://olc-test.example:8080/config/getDataV2";
        }
        return "https://olc.example/config/getDataV2/";
    }

    /**
     * A new thread is started for each request. The task prepares its own Looper, so the caller's
     * thread needs none.
     */
    private void startRequestThread(RequestCallback callback) {
        ConfigRequestTask task = new ConfigRequestTask(this, callback);
        Thread thread = new Thread(task);
        thread.start();
    }

    /**
     * Fallback used when the server gives no usable config. It reports through the same
     * ConfigCallback as updateConfig: 0 on success, and -1 on a null body or a parse failure.
     */
    private void fetchCdnConfig(final ConfigCallback callback) {
        requestCdnFile(new RequestCallback() {
            @Override
            public void onRequestComplete(NetResponse response) {
                JSONObject jsonObject;

                String str = response.getResponseString();
                KitLog.log("[Yodo1OnlineConfig] CDN onYodo1RequestComplete, the response string:" + str);

                try {
                    if (str != null) {
                        // Only the whitespace around the body is removed; spaces inside string
                        // values stay.
                        str = str.trim();
                        jsonObject = new JSONObject(str);

                        String configVersion = jsonObject.optString("data_identifer");
                        KitLog.log("[Yodo1OnlineConfig] CDN onYodo1RequestComplete data_identifer : " + configVersion);
                        // The location identifier is only logged here; the CDN path never stores
                        // it.
                        String locationVersion = jsonObject.optString("location_identifer");
                        KitLog.log("[Yodo1OnlineConfig] CDN onYodo1RequestComplete location_identifer : " + locationVersion);

                        String version = PreferenceUtils.getString(appContext, "data_identifer");
                        if (TextUtils.isEmpty(version)) {
                            version = "0";
                        }

                        // The comparison is numeric, so "10" is newer than "9", and a missing
                        // stored version counts as 0. Only a newer CDN file replaces the saved
                        // config. Otherwise the saved file is returned. A version that is not a
                        // number, or a newer file without a data object, counts as a parse failure.
                        boolean isNewVersion = (Long.valueOf(configVersion) > Long.valueOf(version));
                        if (isNewVersion) {
                            // Nothing is written before this call, so a missing data object leaves
                            // the preferences and the file untouched.
                            JSONObject configJsonObject = jsonObject.getJSONObject("data");
                            boolean testModel = jsonObject.optBoolean("is_test_model");
                            String deviceSource = jsonObject.optString("device_source");
                            JSONObject deviceListJson = jsonObject.optJSONObject("test_list");
                            if (deviceListJson != null) {
                                PreferenceUtils.putString(appContext, "OnlineConfigParams_TestInfo", deviceListJson.toString());
                            }
                            PreferenceUtils.putBoolean(appContext, "OnlineConfigParams_TestDevice", testModel);
                            PreferenceUtils.putString(appContext, "OnlineConfigParams_TestDeviceSource", deviceSource);

                            // Unlike the server path, the saved data gets no is_test_model or
                            // device_source keys, and timestamp_getdata is not refreshed.
                            PreferenceUtils.putString(appContext, "data_identifer", configVersion);
                            ConfigFileUtils.saveConfig(appContext, configJsonObject, "onlineconfig");
                            onlineConfigJson = null;
                            testInfoJson = null;
                            callback.onResult(0, configJsonObject.toString());
                        } else {
                            // An older or equal version returns the saved file unchanged, and the
                            // stored version is not lowered.
                            String oldConfigResult = ConfigFileUtils.readConfig(appContext, "onlineconfig");
                            callback.onResult(0, oldConfigResult);
                        }
                        // The broadcast goes out for both a new and a kept config, but not on a
                        // null body or a parse failure.
                        sendUpdateBroadcast();
                    } else {
                        callback.onResult(-1, "");
                    }
                } catch (JSONException | NumberFormatException e) {
                    KitLog.log("[Yodo1OnlineConfig] CDN onYodo1RequestComplete, json解析异常, message: " + e.getMessage() + ", cause: " + e.getCause());
                    callback.onResult(-1, "");
                }
            }
        });
    }

    private void requestCdnFile(final RequestCallback callback) {
        // The file name is the hash of the app key, so init must have set appKey before this runs.
        String url = "https://ocd.example/configfiles/" + HashUtils.hash(appKey) + ".json";
        Request<String> request = NoHttp.createStringRequest(url);
        KitLog.log("[Yodo1OnlineConfig] Connecting to the CDN configuration, the request url: " + request.url());
        HttpManager.getInstance().request(0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                KitLog.log("[Yodo1OnlineConfig] Connect CDN configuration onSucceed, the response: " + response.get());
                // Both outcomes are parsed with type 0, where the server listener uses 1.
                // fetchCdnConfig then decides from the response string alone.
                NetResponse netResponse = HttpManager.getInstance().parseResponse(0, response);
                callback.onRequestComplete(netResponse);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                KitLog.log("[Yodo1OnlineConfig] Connect CDN configuration onFailed");
                NetResponse netResponse = HttpManager.getInstance().parseResponse(0, response);
                callback.onRequestComplete(netResponse);
            }
        }, false);
    }

    /**
     * Reads a last known fix once; it does not ask for permission or wait for a new fix.
     */
    private void requestLocation() {
        try {
            String[] permissionCoarse = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
            String[] permissionFine = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

            // Either coarse or fine location is enough. The method stops when neither is declared,
            // and then when neither is granted.
            if (!PermissionUtils.isDeclared(appContext, permissionCoarse) && !PermissionUtils.isDeclared(appContext, permissionFine)) {
                KitLog.log("[Yodo1OnlineConfig] getLocation Manifest中缺少 ACCESS_COARSE_LOCATION 定位权限");
                return;
            }

            if (!PermissionUtils.isGranted(appContext, permissionCoarse) && !PermissionUtils.isGranted(appContext, permissionFine)) {
                KitLog.log("[Yodo1OnlineConfig] getLocation 当前应用未授权获取到定位权限");
                return;
            }

            LocationManager locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
            // GPS is tried first and the network provider only when GPS has no fix. When both are
            // null, the coordinates keep their previous values.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                KitLog.log("[Yodo1OnlineConfig] getLocation 当前GPS定位经纬度为: getLatitude = " + location.getLatitude() + ", getLongitude = " + location.getLongitude());
                // Locale.US keeps '.' as the decimal separator; for example, a longitude of
                // 121.4737 becomes "121.47".
                longitude = String.format(Locale.US, "%.2f", location.getLongitude());
                latitude = String.format(Locale.US, "%.2f", location.getLatitude());
            } else {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    KitLog.log("[Yodo1OnlineConfig] getLocation 当前网络定位经纬度为: getLatitude = " + location.getLatitude() + ", getLongitude = " + location.getLongitude());
                    longitude = String.format(Locale.US, "%.2f", location.getLongitude());
                    latitude = String.format(Locale.US, "%.2f", location.getLatitude());
                }
            }

        } catch (Exception e) {
            // Any failure, such as a missing location service, is only logged.
            KitLog.log("[Yodo1OnlineConfig] getLocation 当前定位异常");
        }
    }

    private void sendUpdateBroadcast() {
        KitLog.log("[Yodo1OnlineConfig] sendMsg 获取到在线参数，发送广播");
        // The intent carries no extras, so receivers read the new values through getOnlineConfig
        // or getConfigParam.
        Intent intent = new Intent("cn.drateno.broadcastreceiverregister.OnlineConfig");
        appContext.sendBroadcast(intent);
    }

    /**
     * The parsed config is cached after the first read, until updateConfig saves a new one or
     * reset clears it. Returns null without a context or a saved file.
     */
    public JSONObject getOnlineConfig() throws JSONException {
        if (appContext == null) {
            return null;
        }

        // The cache is returned without checking the file, so a later change to the file is not
        // seen until the cache is cleared.
        if (this.onlineConfigJson != null) {
            return this.onlineConfigJson;
        }
        String result = ConfigFileUtils.readConfig(appContext, "onlineconfig");
        if (!TextUtils.isEmpty(result)) {
            // A corrupt file throws JSONException to the caller and leaves the cache null, so
            // every later call parses the file again.
            this.onlineConfigJson = new JSONObject(result);
        }

        return this.onlineConfigJson;
    }

    /**
     * Cached the same way as the config.
     */
    public JSONObject getTestInfo() throws JSONException {
        // Unlike getOnlineConfig, this has no appContext check, so it depends on init or
        // initLocation having set a context.
        if (this.testInfoJson != null) {
            return this.testInfoJson;
        }

        String result = PreferenceUtils.getString(appContext, "OnlineConfigParams_TestInfo");
        if (!TextUtils.isEmpty(result)) {
            this.testInfoJson = new JSONObject(result);
        }

        return this.testInfoJson;
    }

    public boolean hasOnlineConfig() {
        if (appContext == null) {
            return false;
        }
        // Reads the file each time instead of using the cache, and is true for any non-empty
        // content, even if it is not valid JSON.
        String result = ConfigFileUtils.readConfig(appContext, "onlineconfig");
        if (!TextUtils.isEmpty(result)) {
            return true;
        }
        return false;
    }

    /**
     * With no app key, or within 20 minutes of the last request, this returns without calling the
     * callback.
     */
    public void updateConfig(final ConfigCallback callback) {
        if (TextUtils.isEmpty(appKey)) {
            return;
        }

        long now = System.currentTimeMillis();
        // At most one request every 20 minutes
        if (now - lastRequestTime < 1200000L) {
            return;
        }

        // The time is stored before the request goes out, so calls made while the request is in
        // flight are also dropped.
        lastRequestTime = System.currentTimeMillis();

        startRequestThread(new RequestCallback() {
            @Override
            public void onRequestComplete(NetResponse response) {
                String str = response.getResponseString();
                KitLog.log("[Yodo1OnlineConfig] onYodo1RequestComplete, the response string: " + str);
                JSONObject resultJsonObject;

                try {
                    if (str != null) {
                        resultJsonObject = new JSONObject(str);
                        // optInt gives 0 when error_code is missing, so such a response takes the
                        // success path. A success without a data object falls back to the CDN file.
                        int errorCode = resultJsonObject.optInt("error_code");
                        if (errorCode == 0 && resultJsonObject.optJSONObject("data") != null) {
                            String configVersion = resultJsonObject.optString("data_identifer");
                            String locationVersion = resultJsonObject.optString("location_identifer");
                            String locationTTL = resultJsonObject.optString("location_identifer_ttl");
                            // The reported data_identifer becomes the stored version that the next
                            // request sends.
                            PreferenceUtils.putString(appContext, "data_identifer", configVersion);

                            String location = PreferenceUtils.getString(appContext, "location_identifer");
                            // An existing location identifier is kept. It is replaced only after
                            // ConfigRequestTask clears it on an expired TTL.
                            if (TextUtils.isEmpty(location)) {
                                PreferenceUtils.putString(appContext, "location_identifer", locationVersion);
                            }
                            PreferenceUtils.putString(appContext, "location_identifer_ttl", locationTTL);

                            boolean testModel = resultJsonObject.optBoolean("is_test_model");
                            String deviceSource = resultJsonObject.optString("device_source");
                            JSONObject deviceListJson = resultJsonObject.optJSONObject("test_list");
                            PreferenceUtils.putBoolean(appContext, "OnlineConfigParams_TestDevice", testModel);
                            PreferenceUtils.putString(appContext, "OnlineConfigParams_TestDeviceSource", deviceSource);

                            if (deviceListJson != null) {
                                PreferenceUtils.putString(appContext, "OnlineConfigParams_TestInfo", deviceListJson.toString());
                            }

                            JSONObject configJsonObject = resultJsonObject.optJSONObject("data");
                            // data is known to be non-null from the check above. The test flags
                            // are copied into it, so getOnlineConfig and getConfigParam can read
                            // them as ordinary keys.
                            configJsonObject.put("is_test_model", testModel);
                            configJsonObject.put("device_source", deviceSource);

                            ConfigFileUtils.saveConfig(appContext, configJsonObject, "onlineconfig");
                            onlineConfigJson = null;
                            testInfoJson = null;
                            // This time starts the location TTL window checked by
                            // ConfigRequestTask, and only a full success refreshes it.
                            PreferenceUtils.putString(appContext, "timestamp_getdata", System.currentTimeMillis() + "");

                            callback.onResult(errorCode, configJsonObject.toString());
                            sendUpdateBroadcast();
                        } else if (errorCode == 10) {
                            KitLog.log("[Yodo1OnlineConfig] onYodo1RequestComplete, 本地参数已是最新，无需更新");
                            String oldConfigResult = ConfigFileUtils.readConfig(appContext, "onlineconfig");
                            callback.onResult(errorCode, oldConfigResult);

                            sendUpdateBroadcast();
                        } else {
                            String error = resultJsonObject.optString("error");
                            KitLog.log("[Yodo1OnlineConfig] onYodo1RequestComplete, 获取在线参数异常, 需获取静态参数, ErrorCode: " + errorCode + ", Error: " + error);

                            // 获取CDN网络上的配置文件
                            lastRequestTime = 0;
                            fetchCdnConfig(callback);
                        }
                    } else {
                        lastRequestTime = 0;
                        fetchCdnConfig(callback);
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON falls back to the CDN file in the same way as
                    // an error code.
                    KitLog.log("[Yodo1OnlineConfig] onYodo1RequestComplete, json解析异常, 需获取静态参数, message: " + e.getMessage() + ", cause: " + e.getCause());
                    lastRequestTime = 0;
                    fetchCdnConfig(callback);
                }

            }
        });

    }

    /**
     * An empty or missing value gives the default, and so does a JSONException from a corrupt
     * file. For example, with {"a":"1"} getConfigParam("a", "0") gives "1", and with {"a":""} it
     * gives "0".
     */
    public String getConfigParam(String key, String defaultValue) {
        try {
            JSONObject jsonObject = getOnlineConfig();
            if (jsonObject != null && !TextUtils.isEmpty(jsonObject.optString(key))) {
                defaultValue = jsonObject.optString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        KitLog.log("[Yodo1OnlineConfig] getConfigParam " + key + " = " + defaultValue);
        return defaultValue;
    }

    /**
     * Only the first call has effect until reset; later calls with another key or context are
     * ignored.
     */
    public void init(Context context, String secretKey) {
        if (initialized) return;

        initialized = true;
        appKey = secretKey;
        appContext = context;

        // 获取渠道
        if (TextUtils.isEmpty(publishChannel)) {
            publishChannel = MetaDataUtils.getString(context, "Yodo1ChannelCode");
            sdkVersion = MetaDataUtils.getString(context, "Yodo1SDKVersion");
            sdkType = MetaDataUtils.getString(context, "Yodo1SDKType");
        }
        if (TextUtils.isEmpty(publishChannel)) {
            publishChannel = "Default";
        }

        KitLog.logInfo("*********** Sample Info ***********");
        KitLog.logInfo("App Key: " + secretKey);
        KitLog.log("Publish Channel: " + publishChannel);
        KitLog.logInfo("Sdk Type: " + sdkType);
        KitLog.logInfo("Sdk Version: " + sdkVersion);
        KitLog.logInfo("*********** Sample Info ***********");

        packageName = AppInfoUtils.getPackageName(context);
        appVersion = AppInfoUtils.getVersionName(context);

        // 判断Appkey 、包名、版本
        String storedGameKey = PreferenceUtils.getString(context, "game_appkey");
        String storedPackageName = PreferenceUtils.getString(context, "game_packagename");
        String storedAppVersion = PreferenceUtils.getString(context, "game_version");

        // Each check resets the stored data version to 0 when a stored value exists and differs,
        // so the next request reports version 0. On first run nothing is stored, so nothing is
        // reset.
        if (!TextUtils.isEmpty(storedGameKey) && !storedGameKey.equals(secretKey)) {
            PreferenceUtils.putString(context, "data_identifer", "0");
        }

        if (!TextUtils.isEmpty(storedPackageName) && !storedPackageName.equals(packageName)) {
            PreferenceUtils.putString(context, "data_identifer", "0");
        }

        if (!TextUtils.isEmpty(storedAppVersion) && !storedAppVersion.equals(appVersion)) {
            PreferenceUtils.putString(context, "data_identifer", "0");
        }

        // The current values are stored afterwards so that the next init compares against them.
        PreferenceUtils.putString(context, "game_appkey", secretKey);
        PreferenceUtils.putString(context, "game_packagename", packageName);
        PreferenceUtils.putString(context, "game_version", appVersion);
        PreferenceUtils.putString(context, "game_channelcode", publishChannel);

        // HttpManager is set up last, and updateConfig's requests go through it.
        HttpManager.getInstance().init(context);
    }

    /**
     * Sets the context itself, so it can be called before init. The location is read synchronously
     * on the caller's thread and only reaches a request started afterwards.
     */
    public void initLocation(Context context) {
        appContext = context;
        requestLocation();
    }

    /**
     * Clears the throttle, init flag, caches and coordinates. The app key, context, channel and
     * SDK fields, the saved file and the preferences stay as they are.
     */
    public void reset() {
        lastRequestTime = 0;
        initialized = false;
        onlineConfigJson = null;
        testInfoJson = null;

        longitude = "";
        latitude = "";
    }
}
