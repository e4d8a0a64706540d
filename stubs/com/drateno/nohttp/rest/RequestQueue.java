// Stand-in for the repackaged HTTP library (no registry serves it): the request queue. Requests
// run on a background thread; the listener hears start, result and finish on the main thread.
package com.drateno.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "request-queue");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        mainHandler.post(() -> listener.onStart(what));
        executor.execute(() -> {
            T result;
            try {
                result = request.execute();
            } catch (IOException | RuntimeException e) {
                result = null;
            }
            final Response<T> response = new Response<>(result);
            mainHandler.post(() -> {
                if (response.get() != null) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
                listener.onFinish(what);
            });
        });
    }
}
