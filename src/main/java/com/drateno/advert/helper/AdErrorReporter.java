/*
 * Collects ad request failures as JSON records in a shared-preferences string and later uploads
 * them in one signed POST. recordError drops repeat target and ad type pairs, builds a record with
 * step and type fields, and appends it to the stored JSON array. reportCachedErrors first checks
 * consent, age restriction and a config switch. It then wraps the stored array with app, SDK,
 * device, locale and network details, a timestamp and a signature, and hands it to uploadReport.
 * The stored string is cleared only when an upload succeeds, so records kept from a failed attempt
 * go out on a later call.
 */
package com.drateno.advert.helper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.utils.ConfigUtils;
import com.drateno.android.ops.net.HttpListener;
import com.drateno.android.ops.net.RestOperation;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;
import com.drateno.onlineconfig.OnlineConfigManager;
import com.drateno.sdk.kit.AppInfoUtils;
import com.drateno.sdk.kit.DeviceUtils;
import com.drateno.sdk.kit.KitLog;
import com.drateno.sdk.kit.NetworkUtils;
import com.drateno.sdk.kit.PreferenceUtils;
import com.drateno.sdk.kit.SignUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdErrorReporter {

    /**
     * Static and shared by every caller. Each recordError call reads the stored string into it,
     * appends and writes the whole array back.
     */
    private static JSONArray cachedErrors = new JSONArray();

    /**
     * Holds keys of the form target&advertTypeName seen by this instance. It lives only in memory
     * and is never cleared in this class, so each pair is recorded at most once per process, and
     * again after a restart.
     */
    private List<String> reportedKeys;

    private AdErrorReporter() {
        reportedKeys = new ArrayList<>();
    }

    /**
     * 用于直接获取实例化对象
     */
    public static AdErrorReporter getInstance() {
        // InstanceHolder is loaded, and INSTANCE created, on the first getInstance call; the JVM's
        // class initialisation makes that creation happen once even with concurrent callers.
        return InstanceHolder.INSTANCE;
    }

    /**
     * 上报广告错误信息
     */
    private void uploadReport(final Context context, JSONObject jsonObject) {

        // The context is needed later, because the success callback uses it to clear the stored
        // errors.
        if (context == null || jsonObject == null || TextUtils.isEmpty(jsonObject.toString())) {
            return;
        }

        Request<String> request = NoHttp.createStringRequest("https://api.example/report/feedback", RequestMethod.POST);
        // The whole report is sent as one UTF-8 plain-text body, not as form fields.
        request.setRequestBody(jsonObject.toString(), "text/plain;charset=UTF-8");
        KitLog.debug("[Yodo1ErrorUpdataHelper] Request body: " + request.getRequestBody());
        KitLog.debug("[Yodo1ErrorUpdataHelper] Sending POST request to " + request.url());
        RestOperation.getInstance().add(0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                KitLog.debug("[Yodo1ErrorUpdataHelper] Connect onSucceed, the response: " + response.get());
                // Only success empties the store; onFailed leaves it untouched, so the same
                // records are sent again on the next reportCachedErrors.
                PreferenceUtils.putString(context, "Yodo1ErrorUpdataMsg", "");
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                KitLog.debug("[Yodo1ErrorUpdataHelper] Connect onFailed");
            }
        }, false);
    }

    /**
     * 本地缓存需要上报的错误信息
     */
    public void recordError(final Context context, String adTarget, int adType, int adErrorCode, String adErrorMessage, AdvertType advertType) {

        KitLog.debug("[Yodo1ErrorUpdataHelper] AdvertCode:" + adTarget + ", adErrorCode: " + adErrorCode + ", adErrorMessage: " + adErrorMessage);


        // Example: target "abc" with AdvertType.Video gives key "abc&Video". A second Video
        // failure for abc is dropped whatever its error code, while an Interstitial failure for
        // abc is still recorded. The key is added before the JSON is built, so it stays even if
        // building fails below.
        String target = adTarget + "&" + advertType.name();
        if (reportedKeys.contains(target)) {
            KitLog.debug("[Yodo1ErrorUpdataHelper] 当前上报信息中已经包含此异常信息，重复信息将不再保存");
            return;
        }
        reportedKeys.add(target);

        JSONObject recordJSONObject = new JSONObject();
        try {
            recordJSONObject.put("target", adTarget);
            recordJSONObject.put("time", System.currentTimeMillis());
            // step_id and step_des come from the advert type; a type not listed here gets neither
            // field.
            if (advertType == AdvertType.Interstitial) {
                recordJSONObject.put("step_id", "requestInterstitialAD");
                recordJSONObject.put("step_des", "请求插屏广告");
            } else if (advertType == AdvertType.Video) {
                recordJSONObject.put("step_id", "requestVideoAD");
                recordJSONObject.put("step_des", "请求视频广告");
            } else if (advertType == AdvertType.Banner) {
                recordJSONObject.put("step_id", "requestBannerAD");
                recordJSONObject.put("step_des", "展示Banner广告");
            } else if (advertType == AdvertType.Splash) {
                recordJSONObject.put("step_id", "requestSplashAD");
                recordJSONObject.put("step_des", "展示开屏广告");
            } else if (advertType == AdvertType.Native) {
                recordJSONObject.put("step_id", "requestNativeAD");
                recordJSONObject.put("step_des", "请求原生广告");
            }

            // 6: 广告请求失败, 5: 缺少参数
            if (adType == 6) {
                // Example: code 0 with message "timeout" gives type_id "1003" and type_des
                // "timeout". Code 7 with an empty message gives type_id 7 and the default
                // description. Both set, or both empty, pass the raw code and message through.
                // type_id is a string in the fixed cases and an int otherwise.
                if (adErrorCode == 0 && !TextUtils.isEmpty(adErrorMessage)) {
                    recordJSONObject.put("type_id", "1003");
                    recordJSONObject.put("type_des", adErrorMessage);
                } else if (adErrorCode != 0 && TextUtils.isEmpty(adErrorMessage)) {
                    recordJSONObject.put("type_id", adErrorCode);
                    recordJSONObject.put("type_des", "广告请求失败");
                } else {
                    recordJSONObject.put("type_id", adErrorCode);
                    recordJSONObject.put("type_des", adErrorMessage);
                }
                recordJSONObject.put("advice_solver", "it");
            } else if (adType == 5) {
                // Any adType other than 6 or 5 leaves out type_id, type_des and advice_solver.
                recordJSONObject.put("type_id", "1000");
                recordJSONObject.put("type_des", "缺少参数");
                recordJSONObject.put("advice_solver", "ops");
            }
            // The stored array is read back before the append, so errors kept from an earlier run
            // stay and errors cleared by a successful upload are not sent again.
            String stored = PreferenceUtils.getString(context, "Yodo1ErrorUpdataMsg");
            // If the stored string is not valid JSON, the JSONArray constructor throws and the
            // catch below swallows it, so this record is not saved.
            cachedErrors = TextUtils.isEmpty(stored) ? new JSONArray() : new JSONArray(stored);
            cachedErrors.put(recordJSONObject);
            PreferenceUtils.putString(context, "Yodo1ErrorUpdataMsg", cachedErrors.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据缓存上报错误日志，并保留策略，直至上报成功
     */
    public void reportCachedErrors(final Context context, String gameAppKey) {

        // Nothing is sent without an app key, which goes into the payload as game_appkey.
        if (context == null || TextUtils.isEmpty(gameAppKey)) {
            return;
        }

        boolean isConsent = Yodo1Advert.getPrivacy().isUserConsent();
        boolean isChild = Yodo1Advert.getPrivacy().isAgeRestrictedUser();
        // Uploading stops for age-restricted users or when consent is missing. recordError does
        // not check these, so records keep piling up in storage meanwhile.
        if (isChild || !isConsent) {
            KitLog.debug("[Yodo1ErrorUpdataHelper] Stop report ad errors, isChild: " + isChild + ", isConsent: " + isConsent);
            return;
        }

        if (!ConfigUtils.isErrorReportEnabled()) {
            KitLog.debug("[Yodo1ErrorUpdataHelper] Stop report ad errors, the report switch is off");
            return;
        }

        // The upload reads only the stored string, not the in-memory array.
        String storedErrors = PreferenceUtils.getString(context, "Yodo1ErrorUpdataMsg");
        if (TextUtils.isEmpty(storedErrors)) {
            KitLog.debug("[Yodo1ErrorUpdataHelper] Stop report ad errors, no cached ad errors.");
            return;
        }

        String networkType;
        // Codes 1, 2 and 3 map to named types; any other value NetworkUtils returns is reported as
        // "net_error".
        switch (NetworkUtils.getNetworkType(context)) {
            case 1:
                networkType = "wifi";
                break;
            case 2:
                networkType = "4g";
                break;
            case 3:
                networkType = "2g";
                break;
            default:
                networkType = "net_error";
                break;
        }

        Locale locale;
        // From API 24 the first entry of the configuration's locale list is used; older versions
        // read the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }

        JSONObject jsonPort = new JSONObject();
        JSONObject jsonData = new JSONObject();
        try {
            // Parsed again here, so a malformed stored string ends in the catch with nothing sent
            // and the store left as it was.
            JSONArray errors = new JSONArray(storedErrors);
            jsonData.put("game_appkey", gameAppKey);
            jsonData.put("game_version", AppInfoUtils.getVersionName(context));
            jsonData.put("channel", OnlineConfigManager.publishChannel);
            jsonData.put("sdk_type", OnlineConfigManager.sdkType);
            jsonData.put("sdk_version", OnlineConfigManager.sdkVersion);
            jsonData.put("os", "android");
            jsonData.put("os_version", Build.VERSION.RELEASE);
            jsonData.put("device_id", DeviceUtils.getDeviceId(context));
            jsonData.put("device_name", Build.MODEL);
            jsonData.put("device_country_code", locale.getCountry());
            jsonData.put("device_language_code", locale.getLanguage());
            jsonData.put("network", networkType);
            jsonData.put("error", errors);

            long timestamp = System.currentTimeMillis();
            String recordType = "client_ad";
            jsonPort.put("record", recordType);
            // The signed input is "client_ad", then the millisecond timestamp, then a fixed
            // suffix. The same timestamp value is also sent in its own field.
            jsonPort.put("sign", SignUtils.sign(recordType + timestamp + "YOUR_SIGN_SALT"));
            jsonPort.put("timestamp", timestamp);
            jsonPort.put("data", jsonData);
            uploadReport(context, jsonPort);
        } catch (JSONException e) {
            KitLog.debug("[Yodo1ErrorUpdataHelper] Report ad errors exception...");
            e.printStackTrace();
        }
    }

    private static class InstanceHolder {
        private static final AdErrorReporter INSTANCE = new AdErrorReporter();
    }
}
