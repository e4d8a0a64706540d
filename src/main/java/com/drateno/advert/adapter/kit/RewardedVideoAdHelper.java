/*
 * All state is static, so one picture and one listener serve the whole process. load stores the
 * bitmap and reports through the listener, isReady checks the slot, and show takes the bitmap and
 * puts it up with HousePicture. A tap maps to onVideoClicked and the Close button to finish then
 * close.
 */
package com.drateno.advert.adapter.kit;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * The house rewarded video: a picture that is ready once loaded and used up by a show.
 */
public class RewardedVideoAdHelper {
    /**
     * One listener for the whole process; a later registerListener replaces the earlier one.
     */
    private static VideoAdListener listener;
    private static Bitmap picture;

    public static void registerListener(VideoAdListener videoAdListener) {
        listener = videoAdListener;
    }

    public static void load(Activity activity) {
        HousePicture.load("ad-video1.png", new HousePicture.LoadListener() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                picture = bitmap;
                if (listener != null) {
                    listener.onVideoLoadSuccess();
                }
            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onVideoLoadFailed();
                }
            }
        });
    }

    public static boolean isReady() {
        return picture != null;
    }

    /**
     * Closing finishes the video, then closes it.
     */
    public static void show(Activity activity) {
        Bitmap shown = picture;
        // Cleared before showing, so isReady turns false at once and the next show needs a new
        // load.
        picture = null;
        HousePicture.show(activity, shown, () -> listener.onVideoClicked(), () -> {
            listener.onVideoFinish();
            listener.onVideoClosed();
        });
        listener.onVideoShow();
    }
}
