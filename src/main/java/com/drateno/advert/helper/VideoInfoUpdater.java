package com.drateno.advert.helper;

import com.drateno.advert.utils.ConfigUtils;
import com.drateno.sdk.kit.PreferenceUtils;

/**
 * A Runnable that refreshes a VideoAdCallback's info text view with the current app key and stored
 * device id; unlike the interstitial version, it leaves the panel alone.
 */
class VideoInfoUpdater implements Runnable {
    final VideoAdCallback callback;

    VideoInfoUpdater(VideoAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        String appKey = ConfigUtils.getAppKey(callback.activity);
        String yDeviceId = PreferenceUtils.getString(callback.activity, "YDEVICEID");
        String info = "AppKey: " + appKey + "\nDeviceId: " + yDeviceId;
        callback.view.setText(info);
    }
}
