/*
 * Singleton that adapts an HttpListener to the queue's four-callback OnResponseListener. Every add
 * builds a new anonymous listener that forwards success and failure with the same what code and
 * drops start and finish.
 */
package com.drateno.android.ops.net;

import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.rest.OnResponseListener;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;

/**
 * Puts requests on the HTTP library's queue and hands the outcome to an HttpListener on the main
 * thread.
 */
public class RestOperation {
    private static final RestOperation INSTANCE = new RestOperation();

    private RestOperation() {
    }

    public static RestOperation getInstance() {
        return INSTANCE;
    }

    /**
     * Every caller passes false as the last argument; nothing gives true a meaning, so it has no
     * effect.
     */
    public <T> void add(int what, Request<T> request, final HttpListener<T> listener, boolean flag) {
        // The listener is captured without a check, so a null one only fails when a result is
        // delivered, with a NullPointerException inside the callback rather than in add.
        NoHttp.getRequestQueue().add(what, request, new OnResponseListener<T>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<T> response) {
                listener.onSucceed(what, response);
            }

            @Override
            public void onFailed(int what, Response<T> response) {
                listener.onFailed(what, response);
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }
}
