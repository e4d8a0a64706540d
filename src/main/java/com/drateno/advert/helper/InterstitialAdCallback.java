/*
 * Debug panel hook that ignores show, failure and click, and on close posts an
 * InterstitialInfoUpdater to the UI thread.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.widget.TextView;

import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.entity.AdErrorCode;

/**
 * The debug panel's interstitial callback: after a close it refreshes the panel and shows it again.
 */
class InterstitialAdCallback implements InterstitialCallback {
    final Activity activity;
    final TextView view;

    InterstitialAdCallback(Activity activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onInterstitialShow() {
    }

    @Override
    public void onInterstitialShowFailed(AdErrorCode errorCode) {
    }

    @Override
    public void onInterstitialClicked() {
    }

    @Override
    public void onInterstitialClosed() {
        // runOnUiThread lets the updater touch the TextView whatever thread delivers the close;
        // the updater gets this object to reach activity and view.
        activity.runOnUiThread(new InterstitialInfoUpdater(this));
    }
}
