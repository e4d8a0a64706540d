/*
 * Debug panel hook that ignores everything but the close, then posts a VideoInfoUpdater to the UI
 * thread whether or not the video finished.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.widget.TextView;

import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;

/**
 * The debug panel's video callback: after a close it refreshes the panel text.
 */
class VideoAdCallback implements VideoCallback {
    final Activity activity;
    final TextView view;

    VideoAdCallback(Activity activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onVideoShow() {
    }

    @Override
    public void onVideoShowFailed(AdErrorCode errorCode) {
    }

    @Override
    public void onVideoClicked() {
    }

    @Override
    public void onVideoClosed(boolean finished) {
        // Hands itself to the updater, which reaches the activity and view through these fields.
        activity.runOnUiThread(new VideoInfoUpdater(this));
    }
}
