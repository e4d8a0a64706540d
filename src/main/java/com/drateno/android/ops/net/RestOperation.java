package com.drateno.android.ops.net;

import com.drateno.nohttp.k;
import com.drateno.nohttp.rest.d;
import com.drateno.nohttp.rest.f;
import com.drateno.nohttp.rest.i;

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
    public <T> void add(int what, f<T> request, final HttpListener<T> listener, boolean flag) {
        k.d().a(what, request, new d<T>() {
            @Override
            public void a(int what) {
            }

            @Override
            public void a(int what, i<T> response) {
                listener.onSucceed(what, response);
            }

            @Override
            public void b(int what, i<T> response) {
                listener.onFailed(what, response);
            }

            @Override
            public void b(int what) {
            }
        });
    }
}
