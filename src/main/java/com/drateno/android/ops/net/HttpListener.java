/*
 * Callback pair through which a queued request reports success or failure, tagged with the
 * caller's what code.
 */
package com.drateno.android.ops.net;

import com.drateno.nohttp.rest.Response;

/**
 * The outcome of a request, heard on the main thread.
 */
public interface HttpListener<T> {
    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);
}
