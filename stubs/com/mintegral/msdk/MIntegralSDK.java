// Stand-in for the Mintegral SDK (ad services are not rebuilt here): only what the adapter calls.
package com.mintegral.msdk;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    /**
     * Does nothing here; the real init starts the SDK with the configuration map.
     */
    public void init(Map<String, String> configuration, Application application) {
    }

    public void setUserPrivateInfoType(Context context, String key, int status) {
    }

    public void setConsentStatus(Context context, int status) {
    }
}
