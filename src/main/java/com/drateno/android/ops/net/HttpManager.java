/*
 * Single shared entry point for the net package: request hands each call straight to
 * RestOperation's queue, and parseResponse turns a string response into a NetResponse. init only
 * touches the request queue and keeps no state here.
 */
package com.drateno.android.ops.net;

import android.content.Context;

import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;

public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    /**
     * Makes the request queue before the first request.
     */
    public void init(Context context) {
        NoHttp.getRequestQueue();
    }

    public <T> void request(int what, Request<T> request, HttpListener<T> listener, boolean flag) {
        RestOperation.getInstance().add(what, request, listener, flag);
    }

    /**
     * The response string is null when the request failed.
     */
    public NetResponse parseResponse(int what, Response<String> response) {
        // Only the body from get() is kept; any other data on the response is dropped.
        return new NetResponse(response == null ? null : response.get());
    }
}
