/*
 * Runs Vungle initialization on the thread the adapter posts it to. It first pushes current
 * consent, then calls Vungle.init with the static app ID and the application context, and
 * InitCallbackListener reports back through these fields.
 */
package com.drateno.advert.adapter;

import android.app.Activity;

import com.vungle.warren.Vungle;
import com.drateno.advert.AdvertInitCallback;

class InitRunnable implements Runnable {
    final Activity activity;
    final AdvertInitCallback initCallback;
    final AdvertAdaptervungle adapter;

    InitRunnable(AdvertAdaptervungle adapter, Activity activity, AdvertInitCallback initCallback) {
        this.adapter = adapter;
        this.activity = activity;
        this.initCallback = initCallback;
    }

    @Override
    public void run() {
        adapter.updateConsent();

        Vungle.init(AdvertAdaptervungle.vungleAppId, activity.getApplicationContext(), new InitCallbackListener(this));
    }



}
