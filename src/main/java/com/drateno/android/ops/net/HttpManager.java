package com.drateno.android.ops.net;

import android.content.Context;

import com.drateno.nohttp.k;
import com.drateno.nohttp.rest.f;
import com.drateno.nohttp.rest.i;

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
        k.d();
    }

    public <T> void request(int what, f<T> request, HttpListener<T> listener, boolean flag) {
        RestOperation.getInstance().add(what, request, listener, flag);
    }

    /**
     * The response string is null when the request failed.
     */
    public NetResponse parseResponse(int what, i<String> response) {
        return new NetResponse(response == null ? null : response.a());
    }
}
