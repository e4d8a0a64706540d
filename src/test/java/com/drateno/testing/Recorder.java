/*
 * Records adapter-level init, load and show callbacks as short strings in one list. Only the type
 * or code argument is kept, so a test can compare the sequence an adapter produced.
 */
package com.drateno.testing;

import com.drateno.advert.AdvertInitCallback;
import com.drateno.advert.AdvertLoadCallback;
import com.drateno.advert.AdvertShowCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes down what an adapter reports, as "init:ok", "init:fail:5", "load:ok", "load:fail:6",
 * "event:4" or "error:3".
 */
public class Recorder implements AdvertInitCallback, AdvertLoadCallback, AdvertShowCallback {
    public final List<String> heard = new ArrayList<>();

    @Override
    public void onInitSuccess(String platform) {
        heard.add("init:ok");
    }

    @Override
    public void onInitFailed(int type, int code, String message, String platform) {
        // code, message and platform are dropped, so two init failures with the same type record
        // the same string.
        heard.add("init:fail:" + type);
    }

    @Override
    public void onLoadSuccess(String platform) {
        heard.add("load:ok");
    }

    @Override
    public void onLoadFailed(int type, int code, String message, String platform) {
        heard.add("load:fail:" + type);
    }

    @Override
    public void onEvent(int event, String platform) {
        // The platform argument is ignored in every entry, so entries from different adapters
        // cannot be told apart.
        heard.add("event:" + event);
    }

    @Override
    public void onError(int code, String message, String platform) {
        heard.add("error:" + code);
    }
}
