/*
 * Adds a "Test Mode" button to an activity that opens a popup showing the app key and the stored
 * device id. Depending on the configured country, the popup either loads a web page or offers
 * buttons that ask Yodo1Advert to show an interstitial, a video or a banner, or to hide the
 * banner. The popup is kept in a static field and rebuilt only when the caller's activity is not
 * the one it was built with. Every show re-applies touch settings and centres it over the content
 * view. Interstitial and video requests get callbacks carrying the activity and the info text
 * view.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.utils.ConfigUtils;
import com.drateno.sdk.kit.PreferenceUtils;

public class DebugPanel {
    /**
     * Built for the activity that opens it and reused by that activity; another activity builds its
     * own, so the buttons always act on the activity on screen.
     */
    static PopupWindow panelWindow;

    public static void attachTestButton(final Activity activity) {
        // Each call adds a new button to the activity's content view, so calling it twice for one
        // activity shows two buttons.
        final ViewGroup layout = activity.findViewById(android.R.id.content);
        final Button buttonTest = new Button(activity);
        buttonTest.setText("Test Mode");
        RelativeLayout.LayoutParams buttonTestParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonTestParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layout.addView(buttonTest, buttonTestParams);
        buttonTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(activity);
            }
        });
    }

    static void showPanel(Activity activity) {

        // The panel is rebuilt on the first call, or when its content view's context is a
        // different activity. A reused panel keeps its earlier info text, which only the updater
        // runnables refresh.
        if (panelWindow == null || panelWindow.getContentView().getContext() != activity) {
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundColor(Color.WHITE);
            linearLayout.setPadding(20, 20, 20, 20);
            String appKey = ConfigUtils.getAppKey(activity);
            String yDeviceId = PreferenceUtils.getString(activity, "YDEVICEID");
            String info = "AppKey: " + appKey + "\nDeviceId: " + yDeviceId;
            TextView infoView = new TextView(activity);
            infoView.setText(info);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            linearLayout.addView(infoView, params);
            String country = ConfigUtils.getCountry(activity);
            // An empty country, or "PA", gets the ad buttons; any other value, such as "US", gets
            // the web view instead.
            if (!TextUtils.isEmpty(country) && !"PA".equals(country)) {
                WebView webView = new WebView(activity);
                webView.loadUrl("https://docs.sdk-vendor.example/#/");
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.getSettings().setSupportZoom(false);
                webView.getSettings().setBuiltInZoomControls(false);

                // The web view is fixed at 300 pixels high, so the page scrolls inside the panel.
                RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 300);
                linearLayout.addView(webView, webViewParams);
            } else {
                final Button buttonInter = new Button(activity);
                buttonInter.setText("InterstitialAd");
                linearLayout.addView(buttonInter, params);

                final Button buttonVideo = new Button(activity);
                buttonVideo.setText("VideoAd");
                linearLayout.addView(buttonVideo, params);

                final Button buttonBanner = new Button(activity);
                buttonBanner.setText("BannerAd");
                linearLayout.addView(buttonBanner, params);

                final Button buttonHideBanner = new Button(activity);
                buttonHideBanner.setText("HideBannerAd");
                linearLayout.addView(buttonHideBanner, params);

                // Each button's action is chosen by its label text when it is clicked, so a label
                // changed here must also change in bindButtonAction, or the button does nothing.
                bindButtonAction(activity, buttonInter, infoView);
                bindButtonAction(activity, buttonVideo, infoView);
                bindButtonAction(activity, buttonBanner, infoView);
                bindButtonAction(activity, buttonHideBanner, infoView);
            }
            panelWindow = new PopupWindow(linearLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Setting a background together with outside-touchable lets a tap outside the popup
        // dismiss it; this runs on every show, not only when the panel is built.
        panelWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        panelWindow.setTouchable(true);
        panelWindow.setOutsideTouchable(true);
        final ViewGroup contentLayout = activity.findViewById(android.R.id.content);
        //最后，调用showAtLocation函数为PopupWindow单击窗口设置父视图和位置
        panelWindow.showAtLocation(contentLayout, Gravity.CENTER, 0, 0);
    }

    private static void bindButtonAction(final Activity activity, final Button button, final TextView view) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label matches one of four branches; text matching none of them does nothing.
                if ("InterstitialAd".equals(button.getText())) {
                    showInterstitialAd(activity, view);
                } else if ("VideoAd".equals(button.getText())) {
                    showVideoAd(activity, view);
                } else if ("BannerAd".equals(button.getText())) {
                    showBannerAd(activity);
                } else if ("HideBannerAd".equals(button.getText())) {
                    Yodo1Advert.hideBanner(activity);
                }
            }
        });
    }

    private static void showInterstitialAd(Activity activity, TextView view) {
        Yodo1Advert.showInterstitial(activity, new InterstitialAdCallback(activity, view));
    }

    private static void showVideoAd(Activity activity, TextView view) {
        Yodo1Advert.showVideo(activity, new VideoAdCallback(activity, view));
    }

    private static void showBannerAd(Activity activity) {
        // All four banner callbacks are empty, so banner results never reach the panel or its info
        // text.
        Yodo1Advert.showBanner(activity, new BannerCallback() {

            @Override
            public void onBannerShow() {

            }

            @Override
            public void onBannerShowFailed(AdErrorCode errorCode) {

            }

            @Override
            public void onBannerClicked() {

            }

            @Override
            public void onBannerClosed() {

            }
        });
    }
}
