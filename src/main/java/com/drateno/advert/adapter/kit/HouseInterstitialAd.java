/*
 * Wraps one house picture as an interstitial. Load results go to whichever AdListener is set when
 * the download finishes. show puts the picture up through HousePicture, forwards clicks and closes
 * to the listener, and reports the show once the dialog is up.
 */
package com.drateno.advert.adapter.kit;

import android.app.Activity;
import android.graphics.Bitmap;

import com.drateno.sdk.kit.KitLog;

/**
 * The house interstitial: its picture starts loading when it is made.
 */
public class HouseInterstitialAd {

    public interface AdListener {
        void onAdLoadSuccess();

        void onAdLoadFailed();

        void onAdShowSuccess();

        void onAdClick();

        void onAdClose();
    }

    /**
     * Read when the download finishes, so it must be set before the load can complete or the load
     * result goes unreported.
     */
    private AdListener listener;
    private Bitmap picture;

    public HouseInterstitialAd(Activity activity) {
        HousePicture.load("ad-interstitial1.png", new HousePicture.LoadListener() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                picture = bitmap;
                if (listener != null) {
                    listener.onAdLoadSuccess();
                }
            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onAdLoadFailed();
                }
            }
        });
    }

    public void setOnYodo1AdsCallback(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Shows nothing until the picture has loaded.
     */
    public void show(Activity activity) {
        if (picture == null) {
            KitLog.log("[HouseInterstitialAd] The picture has not loaded yet");
            return;
        }
        // The picture is kept after a show, so the same ad can be shown again without reloading.
        HousePicture.show(activity, picture, () -> listener.onAdClick(), () -> listener.onAdClose());
        listener.onAdShowSuccess();
    }
}
