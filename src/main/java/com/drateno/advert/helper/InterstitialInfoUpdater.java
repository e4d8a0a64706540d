package com.drateno.advert.helper;

import com.drateno.advert.utils.ConfigUtils;
import com.drateno.sdk.kit.PreferenceUtils;

/**
 * A Runnable that rewrites an InterstitialAdCallback's info text with the current app key and
 * stored device id, then shows the debug panel again.
 */
class InterstitialInfoUpdater implements Runnable {
    final InterstitialAdCallback callback;

    InterstitialInfoUpdater(InterstitialAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        String appKey = ConfigUtils.getAppKey(callback.activity);
        String yDeviceId = PreferenceUtils.getString(callback.activity, "YDEVICEID");
        String info = "AppKey: " + appKey + "\nDeviceId: " + yDeviceId;
        callback.view.setText(info);
        // The cached popup is reused when it was built for this same activity.
        DebugPanel.showPanel(callback.activity);
    }
}
