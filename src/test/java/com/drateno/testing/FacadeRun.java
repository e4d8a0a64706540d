/*
 * Gives tests a start state like a new process, plus a callback that records what the game would
 * hear. freshStart nulls the facade's private static state field by reflection, resets the online
 * config manager singleton, and builds a new activity through Robolectric's full lifecycle. It
 * runs in setUp because both objects outlive a single test. Heard implements all three ad callback
 * interfaces and writes one string per call into a single list, so a test can compare the whole
 * sequence through toString.
 */
package com.drateno.testing;

import android.app.Activity;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.onlineconfig.OnlineConfigManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * A fresh facade, as in a new process, and a callback that writes down what the game hears.
 */
public final class FacadeRun {
    private FacadeRun() {
    }

    public static Activity freshStart() throws ReflectiveOperationException {
        // Reflection is used because state is private. If the field is renamed, getDeclaredField
        // throws NoSuchFieldException and setUp fails.
        Field state = Yodo1Advert.class.getDeclaredField("state");
        state.setAccessible(true);
        // The field is static, so set takes a null receiver.
        state.set(null, null);
        OnlineConfigManager.getInstance().reset();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static class Heard implements InterstitialCallback, VideoCallback, BannerCallback {
        /**
         * All three ad types write the same words show and closed, so a test uses one Heard per
         * show call to keep the sequences apart.
         */
        public final List<String> heard = new ArrayList<>();

        @Override
        public void onInterstitialShow() {
            heard.add("show");
        }

        @Override
        public void onInterstitialShowFailed(AdErrorCode errorCode) {
            // Only the numeric code is written, for example failed:3.
            heard.add("failed:" + errorCode.getCode());
        }

        @Override
        public void onInterstitialClicked() {
            heard.add("clicked");
        }

        @Override
        public void onInterstitialClosed() {
            heard.add("closed");
        }

        @Override
        public void onVideoShow() {
            heard.add("show");
        }

        @Override
        public void onVideoShowFailed(AdErrorCode errorCode) {
            heard.add("failed:" + errorCode.getCode());
        }

        @Override
        public void onVideoClicked() {
            heard.add("clicked");
        }

        @Override
        public void onVideoClosed(boolean finished) {
            // finished is written as true or false, as in closed:true.
            heard.add("closed:" + finished);
        }

        @Override
        public void onBannerShow() {
            heard.add("show");
        }

        @Override
        public void onBannerShowFailed(AdErrorCode errorCode) {
            heard.add("failed:" + errorCode.getCode());
        }

        @Override
        public void onBannerClicked() {
            heard.add("clicked");
        }

        @Override
        public void onBannerClosed() {
            heard.add("closed");
        }
    }
}
