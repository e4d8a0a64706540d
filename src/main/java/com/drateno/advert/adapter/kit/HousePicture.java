/*
 * load puts one GET image request for a named file on the NoHttp queue and hands the decoded
 * bitmap, or a failure, to the listener. show wraps a bitmap in a dialog and returns the dialog.
 * The two calls are independent: callers keep the bitmap between them, as HouseInterstitialAd and
 * RewardedVideoAdHelper do.
 */
package com.drateno.advert.adapter.kit;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.rest.CacheMode;
import com.drateno.nohttp.rest.OnResponseListener;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;

/**
 * The house ads' picture: fetched from the same CDN folder as the house banner, shown full screen
 * with a "Close" button.
 */
class HousePicture {
    /**
     * File names are appended to this directly, so it must keep its trailing slash.
     */
    private static final String FOLDER = "https://cdn.example/media/ad-test-resource/";

    interface LoadListener {
        void onLoaded(Bitmap bitmap);

        void onFailed();
    }

    static void load(String fileName, final LoadListener listener) {
        Request<Bitmap> request = NoHttp.createImageRequest(FOLDER + fileName, RequestMethod.GET);
        // Goes to the network first and reads a cached copy only when the request fails.
        request.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        // The 1 is the request's what value, which each callback receives and none here uses.
        NoHttp.getRequestQueue().add(1, request, new OnResponseListener<Bitmap>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<Bitmap> response) {
                listener.onLoaded(response.get());
            }

            @Override
            public void onFailed(int what, Response<Bitmap> response) {
                listener.onFailed();
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }

    /**
     * Shows the picture full screen; a tap on it runs onClick, the "Close" button onClose.
     */
    static Dialog show(Activity activity, Bitmap bitmap, final Runnable onClick, final Runnable onClose) {
        // A full-screen theme without a title bar lets the picture cover the whole screen.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout layout = new FrameLayout(activity);
        ImageView picture = new ImageView(activity);
        picture.setImageBitmap(bitmap);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        picture.setOnClickListener(v -> onClick.run());
        layout.addView(picture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> {
            dialog.dismiss();
            onClose.run();
        });
        // Added after the picture, so the button is drawn on top of it in the top-right corner.
        layout.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        dialog.setContentView(layout);
        // Not cancelable, so the back key does not dismiss it and the only way out is Close, which
        // also runs onClose.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
